/*
 * Adds no fields or methods to ChannelPayParam, only a separate type name.
 */
package com.belreza.sdk.pay.bean;

import com.talletra.sdk.pay.bean.ChannelPayParam;

/**
 * SDK 支付参数，与渠道支付参数结构相同
 */
public class TempPayParam extends ChannelPayParam {

    private static final long serialVersionUID = 1L;
}
