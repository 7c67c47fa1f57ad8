/*
 * Reads and writes booleans in one named private SharedPreferences file, always opened through the
 * application context, so any Context passed in reaches the same file. Writes use commit, which
 * stores the value synchronously before returning. A missing key reads as false unless another
 * default is given.
 */
package com.belreza.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 的 SharedPreferences（两个 SDK 共用一个文件，如 user_agrement_agree）
 */
public class PreferenceUtil {

    private static final String PREFERENCE_NAME = "yqfm_preference";

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).commit();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }
}
