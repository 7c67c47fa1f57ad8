/*
 * Pay plugin contract: pay with PayParams, supply order extension data and report its supported
 * methods by name.
 */
package com.belreza.sdk.inter;

import com.belreza.sdk.bean.PayParams;

/**
 * 支付插件（类型2）
 */
public interface IPay {
    void pay(PayParams data);

    /**
     * 下单时带给服务器的渠道扩展数据（orderExt），可为null
     */
    String getOrderExtension();

    boolean isSupportMethod(String methodName);
}
