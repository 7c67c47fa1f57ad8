/*
 * Reads values from this application's own manifest meta-data, fetched through PackageManager with
 * GET_META_DATA on every call. No reader throws on a failed lookup. Each falls back instead: an
 * empty string, false, or a default the caller gives.
 */
package com.talletra.sdk.common.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class XmlTools {

    /**
     * Returns the string form of any value type, so a numeric meta-data value 10 comes back as
     * "10". An absent key or missing meta-data leaves the empty string, and the result is logged
     * either way.
     */
    public static String getXmlTagWithKey(Context context, String key) {
        String value = "";
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // The null checks stop toString from failing when there is no meta-data or the key is
            // absent.
            if (info.metaData != null && info.metaData.get(key) != null) {
                value = info.metaData.get(key).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.d("ZWMergesdk", "getXmlTagWithKey " + value);
        return value;
    }


    /**
     * Returns a boxed Boolean that is never null. It is false when the lookup fails, when there is
     * no meta-data, or when the key holds no boolean.
     */
    static public Boolean getBooleanMetaData(Context mContext,String str) {
        Boolean ret = false;
        ApplicationInfo ai;
        try {
            ai = mContext.getPackageManager().getApplicationInfo(
                    mContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("ZWMergesdk", "sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
            return ret;
        }

        Bundle bundle = ai.metaData;
        if (bundle != null) {
            // getBoolean returns false both for a missing key and for a value of another type,
            // such as the string "true".
            ret = bundle.getBoolean(str);
        } else {
            Log.d("ZWMergesdk", "sdkinfo metaData is null");
        }
        return ret;
    }

    /**
     * defValue is returned when the lookup fails, there is no meta-data, or the key is absent or not an
     * int.
     */
    static public int getIntMetaData(Context mContext,String str, int defValue) {
        int ret = defValue;
        ApplicationInfo ai;
        try {
            ai = mContext.getPackageManager().getApplicationInfo(
                    mContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("ZWMergesdk", "sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
            return ret;
        }

        Bundle bundle = ai.metaData;
        if (bundle != null) {
            ret = bundle.getInt(str, ret);
        } else {
            Log.e("ZWMergesdk", "sdkinfo metaData is null");
        }
        return ret;
    }

    /**
     * Meta-data key names for use with the readers above.
     */
    public final static class XMLConstants {
        /**
         * 注册模式 zw_register_mode
         */
        public final static String ZW_REGISTER_MODE = "zw_register_mode";
    }

}
