package com.talletra.sdk.pay.constant;

/**
 * 渠道支付模块常量
 */
public class PayConstant {

    /**
     * 支付模块需要在清单文件中注册的 Activity
     */
    public static final String[] ACTIVITIES = {
            "com.talletra.sdk.pay.activity.PayContainerActivity",
            "com.talletra.sdk.pay.activity.PayWebViewActivity"
    };
}
