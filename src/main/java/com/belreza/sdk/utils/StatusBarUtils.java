/*
 * Gives an Activity's window a solid black status bar on API 21 and up; on older versions the
 * window is left untouched.
 */
package com.belreza.sdk.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏工具类
 */
public class StatusBarUtils {

    /**
     * SDK 页面统一使用黑色状态栏（Android 5.0 以下不处理）
     */
    public static void setWindowStatusBarColor(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // The status bar color only shows once the translucent flag is cleared and the window
        // draws system bar backgrounds, so both flag changes come before setStatusBarColor.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.BLACK);
    }
}
