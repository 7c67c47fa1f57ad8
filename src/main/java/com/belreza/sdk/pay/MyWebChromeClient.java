package com.belreza.sdk.pay;

/**
 * SDK 支付页面的 WebChromeClient，与渠道支付页面共用 com.talletra.sdk.pay.view.MyWebChromeClient
 */
public class MyWebChromeClient extends com.talletra.sdk.pay.view.MyWebChromeClient {
}
