/*
 * Stateless static helpers for Activities and URLs. They use SDKUtils for the tracked activity
 * list and the application, and SDKTools for manifest meta-data.
 */
package com.belreza.sdk.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.belreza.sdk.SDKTools;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 相关工具类
 */
public class ActivityUtils {

    /**
     * 清单 meta-data：游戏 Activity 的完整类名，闪屏结束后打开
     */
    public static final String KEY_GAME_ACTIVITY = "YQFM_GAME_ACTIVITY";

    /**
     * 从最上层开始结束所有 Activity
     */
    public static void finishAllActivities() {
        // Works on a copy, so the loop is unaffected if finishing changes the tracked list. The
        // reverse loop finishes the top activity first.
        List<Activity> activities = new ArrayList<>(SDKUtils.getActivityList());
        for (int i = activities.size() - 1; i >= 0; i--) {
            activities.get(i).finish();
        }
    }

    /**
     * Activity 不为空，且没有结束或销毁
     */
    public static boolean isActivityAlive(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        // isDestroyed exists only from API 17; below that, only isFinishing is checked.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed();
    }

    /**
     * 检查 Activity 是否还活着，与 isActivityAlive 相同：true 表示可以使用
     */
    public static boolean checkActivityLife(Activity activity) {
        return isActivityAlive(activity);
    }

    /**
     * 打开清单 meta-data YQFM_GAME_ACTIVITY 指定的游戏 Activity，并结束当前 Activity
     */
    public static void jumpGameActivity(Activity activity) {
        String className = SDKTools.getMetaData(activity, KEY_GAME_ACTIVITY);
        // A missing or empty value leaves the current activity open.
        if (TextUtils.isEmpty(className)) {
            LogUtils.e("jumpGameActivity", "清单文件没有配置 " + KEY_GAME_ACTIVITY);
            return;
        }
        LogUtils.w("jumpGameActivity", className);
        Intent intent = new Intent();
        // The class is resolved inside this app's package. If startActivity throws, finish() is
        // not reached.
        intent.setClassName(activity, className);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * url 与 home 同源（协议、主机、端口）：带 H5API 的页面只在同源地址内跳转
     */
    public static boolean isSameOrigin(String url, String home) {
        Uri uri = Uri.parse(url);
        Uri start = Uri.parse(home == null ? "" : home);
        return TextUtils.equals(uri.getScheme(), start.getScheme()) && TextUtils.equals(uri.getHost(), start.getHost())
                && uri.getPort() == start.getPort();
    }

    /**
     * 交给系统浏览器打开，没有能打开的应用时不处理
     */
    public static void openInBrowser(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // BROWSABLE limits the choice to activities that accept links. When none exists, the
        // exception is logged and nothing opens.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtils.e("openInBrowser", e);
        }
    }
}
