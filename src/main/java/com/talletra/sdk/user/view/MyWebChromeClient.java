package com.talletra.sdk.user.view;

/**
 * 用户中心页面的 WebChromeClient，与支付页面共用 com.talletra.sdk.pay.view.MyWebChromeClient
 */
public class MyWebChromeClient extends com.talletra.sdk.pay.view.MyWebChromeClient {
}
