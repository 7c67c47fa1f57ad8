/*
 * Typed accessors over one private SharedPreferences file, separate from the file PreferenceUtil
 * uses. Writes use apply, which updates memory at once and saves to disk in the background. The
 * Context is used as given, unlike PreferenceUtil, which uses the application context.
 * getPreference is public so callers can read or write other types directly.
 */
package com.talletra.sdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 渠道SDK的应用级键值存储
 */
public class AppSPreferencesUtils {

    private static final String SP_NAME = "channel_sdk_app_sp";

    public static SharedPreferences getPreference(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        getPreference(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreference(context).getBoolean(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        getPreference(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return getPreference(context).getString(key, defValue);
    }
}
