/*
 * Checks manifest declarations for the channel SDK. Permissions go through the shared
 * TempCheckUtils check, and activities are checked by comparing the package's declared activity
 * names with a required list. A lazily created single instance serves both checks.
 */
package com.talletra.sdk.common.utils;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.belreza.sdk.utils.TempCheckUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 渠道 SDK 的清单检查
 */
public class SDKCheckUtils {

    private static SDKCheckUtils instance;

    public static synchronized SDKCheckUtils getInstance() {
        if (instance == null) {
            instance = new SDKCheckUtils();
        }
        return instance;
    }

    /**
     * 清单文件是否声明了 SDK 需要的全部权限（与聚合 SDK 同一份检查）
     */
    public boolean isSDKManifestOK(Context context) {
        // The context argument is not used.
        return TempCheckUtils.getInstance().checkPermission();
    }

    /**
     * 清单文件是否声明了所有给定的 Activity（完整类名），缺少的逐个打印
     */
    public boolean checkActivitiesConfig(Context context, String[] activities) {
        List<String> declared = new ArrayList<>();
        try {
            ActivityInfo[] infos = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
            if (infos != null) {
                for (ActivityInfo info : infos) {
                    declared.add(info.name);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // An unknown package name counts as a failed check.
            return false;
        }
        // Every missing name is logged before returning, not only the first; a null list passes as
        // true.
        boolean result = true;
        if (activities != null) {
            for (String activity : activities) {
                // Matching is exact on full class names, so a short form like
                // ".PayWebViewActivity" would not match.
                if (!declared.contains(activity)) {
                    result = false;
                    LogUtils.e("Activitys Check", "\"" + activity + "\" isn't configed, it must be configed");
                }
            }
        }
        return result;
    }
}
