/*
 * Shows toasts through the Application returned by SDKUtils.getApp, so no activity is needed. Call
 * these from a thread with a Looper, normally the main thread.
 */
package com.talletra.sdk.common.utils;

import android.widget.Toast;

/**
 * 使用 Application 弹出 Toast
 */
public class ToastUtils {

    public static void showLongToast(String msg) {
        Toast.makeText(SDKUtils.getApp(), msg, Toast.LENGTH_LONG).show();
    }

    public static void showShortToast(String msg) {
        Toast.makeText(SDKUtils.getApp(), msg, Toast.LENGTH_SHORT).show();
    }
}
