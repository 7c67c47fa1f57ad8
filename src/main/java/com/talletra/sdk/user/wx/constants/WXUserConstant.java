package com.talletra.sdk.user.wx.constants;

public class WXUserConstant {
    /**
     * Prefix of the state sent with a WeChat SendAuth request.
     */
    public static final String GLOBALTAG = "talletra_sdk";
}
