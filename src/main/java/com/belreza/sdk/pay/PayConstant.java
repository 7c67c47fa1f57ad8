package com.belreza.sdk.pay;

/**
 * SDK 支付模块常量
 */
public class PayConstant {

    /**
     * 收银台页面地址在 URL 列表中的键
     */
    public static final String KEY_TEMP_PAY_URL = "sdkPayURL";

    /**
     * 支付模块需要在清单文件中注册的 Activity（支付页与渠道支付模块共用）
     */
    public static final String[] ACTIVITIES = {
            "com.belreza.sdk.pay.activity.PayContainerActivity",
            "com.talletra.sdk.pay.activity.PayWebViewActivity"
    };
}
