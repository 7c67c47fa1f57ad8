package com.belreza.sdk.pay.utils;

/**
 * 支付页面的提示，与渠道SDK共用 com.talletra.sdk.common.utils.ToastUtils
 */
public class ToastUtils extends com.talletra.sdk.common.utils.ToastUtils {
}
