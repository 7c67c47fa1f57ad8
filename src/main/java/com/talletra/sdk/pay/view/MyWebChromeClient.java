/*
 * Sends page console output to the SDK debug log for every WebView that uses this client.
 */
package com.talletra.sdk.pay.view;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

import com.talletra.sdk.common.utils.LogUtils;

/**
 * SDK 各 H5 页面共用的 WebChromeClient：把页面的控制台输出写入 SDK 日志
 */
public class MyWebChromeClient extends WebChromeClient {

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        LogUtils.d("H5 console", consoleMessage.message(), consoleMessage.sourceId() + ":" + consoleMessage.lineNumber());
        // Returning true marks the message as handled, so the WebView does not log it again
        // itself.
        return true;
    }
}
