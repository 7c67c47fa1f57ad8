package com.belreza.sdk.utils;

import android.app.Activity;
import android.content.Intent;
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
        if (TextUtils.isEmpty(className)) {
            LogUtils.e("jumpGameActivity", "清单文件没有配置 " + KEY_GAME_ACTIVITY);
            return;
        }
        LogUtils.w("jumpGameActivity", className);
        Intent intent = new Intent();
        intent.setClassName(activity, className);
        activity.startActivity(intent);
        activity.finish();
    }
}
