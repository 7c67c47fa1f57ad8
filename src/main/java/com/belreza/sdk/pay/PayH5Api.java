package com.belreza.sdk.pay;

/**
 * SDK 支付收银台页面调用的本地接口（js 对象名 H5API），与渠道支付页面相同
 */
public interface PayH5Api extends com.talletra.sdk.pay.PayH5Api {
}
