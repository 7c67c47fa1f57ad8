/*
 * Reads values from the application's manifest meta-data through PackageManager with
 * GET_META_DATA. The three readers differ in return type and fallback: the string reader gives an
 * empty string, the boolean reader gives false, and the int reader gives the caller's default.
 * XMLConstants holds one meta-data key name.
 */
package com.talletra.sdk.user.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * @description: xml读取工具类
 */
public class XmlTools {

    /**
     * 常量
     */
    public static final class XMLConstants {

        /**
         * 社交注册登录模式
         */
        public static final String ZW_REGISTER_MODE = "zw_register_mode";

    }


    /**
     * 根据标签名获取meta-data中的value
     * @param tagname 标签名
     * @return 标签的value
     */
    public static String getXmlTagWithKey(Context context , String tagname){
        // Stays empty if the package lookup fails or the key is missing or null; any other value
        // is converted with toString, so an integer 5 becomes "5".
        String value = "";
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
            if (appInfo.metaData != null && appInfo.metaData.get(tagname) != null){
                value = appInfo.metaData.get(tagname).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Log.d("ZWMergesdk", "getXmlTagWithKey " + value);
        return value;
    }

    /**
     * 读取sdk外部配置内容
     * @param context 上下文
     * @param key  查询key
     * @return 标签的value
     */
    public static Boolean getBooleanMetaData(Context context,String key) {
        ApplicationInfo appInfo;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("ZWMergesdk", "sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
            return false;
        }
        if (appInfo.metaData != null) {
            // Bundle.getBoolean returns false when the key is absent or does not hold a boolean,
            // so a false result cannot tell a missing key from an explicit false.
            return appInfo.metaData.getBoolean(key);
        } else {
            Log.d("ZWMergesdk", "sdkinfo metaData is null");
            return false;
        }
    }

    /**
     * 读取sdk外部配置内容
     * @param context 上下文
     * @param key  查询key
     * @return 标签的value
     */
    public static int getIntMetaData(Context context,String key,int defValue) {
        ApplicationInfo appInfo;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("ZWMergesdk", "sdkinfo getMetaData catch exception, error message:" + e.getMessage());
            e.printStackTrace();
            return defValue;
        }
        if (appInfo.metaData != null) {
            // defValue is returned when the lookup fails, there is no meta-data, or the key is
            // absent or holds a non-integer.
            return appInfo.metaData.getInt(key, defValue);
        } else {
            Log.e("ZWMergesdk", "sdkinfo metaData is null");
            return defValue;
        }
    }

}
