/*
 * Receives the payment outcome: a result object on success, or a message on failure.
 */
package com.talletra.sdk.pay.inter;

import com.talletra.sdk.pay.bean.ChannelPayResult;

/**
 * 渠道支付结果回调
 */
public interface PayCallBack {
    void onPaySuccess(ChannelPayResult payResult);

    void onPayFail(String msg);
}
