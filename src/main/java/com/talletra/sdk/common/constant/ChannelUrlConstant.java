/*
 * Page file names inside the downloaded H5 package, plus two addresses that start as "" and are
 * assigned at runtime. Code that reads PayUrl or QueryOrderURL before they are assigned gets an
 * empty string.
 */
package com.talletra.sdk.common.constant;

/**
 * 渠道SDK H5资源包中的页面名，以及由服务端配置的地址
 */
public class ChannelUrlConstant {

    /**
     * 支付收银台地址（Operation/config 返回的 payWayURL）
     */
    public static String PayUrl = "";

    /**
     * 订单查询地址前缀（Operation/config 返回的 checkUrl）
     */
    public static String QueryOrderURL = "";

    /**
     * 客服链接签名用的密钥
     */
    public static final String kefu_key = "talletra-kefu-key";

    /* 资源包根目录下的页面 */
    public static final String INDEX = "index.html";
    public static final String INDEX2 = "index2.html";
    public static final String PHONE_LOGIN = "phone_login.html";

    /* 资源包 html 目录下的页面 */
    public static final String first_login = "first_login.html";
    public static final String BIG_USERCENTER = "user_center.html";
    public static final String CLOSE_APP = "close_app.html";
    /**
     * Constant names do not always match their file names, e.g. BALLCARD holds real_name.html, so
     * search by value when renaming.
     */
    public static final String BALLCARD = "real_name.html";
    public static final String identify = "identify.html";
    public static final String Sphone = "phone_reg.html";
    public static final String PAYCENTER = "pay_center.html";
}
