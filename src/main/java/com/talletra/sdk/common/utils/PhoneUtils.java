/*
 * Reads device identifiers and properties for request parameters. Apart from the custom IMEI path,
 * the helpers return an empty string, "0" or fallback text rather than null.
 */
package com.talletra.sdk.common.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

/**
 * description:获取设备将要上报服务器的参数
 */

public class PhoneUtils {

    public static String getIMEI(Context context) {
        // From Q onward the custom value with prefix imei_ is always used. From M to P the
        // hardware IMEI is read only if READ_PHONE_STATE is granted to SDKUtils.getApp(); older
        // versions read it directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return SDKDataUtils.getCustomIMEI(context, "imei_");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int check = ContextCompat.checkSelfPermission(SDKUtils.getApp(), Manifest.permission.READ_PHONE_STATE);
            if (check == PackageManager.PERMISSION_GRANTED) {
                return getIMEIInOldVersion(context);
            } else {
                return SDKDataUtils.getCustomIMEI(context, "imei_");
            }
        } else {
            return getIMEIInOldVersion(context);
        }
    }

    /**
     * 获取设备IMEI
     */
    @SuppressLint("MissingPermission")
    private static String getIMEIInOldVersion(Context context) {
        // Stays empty when there is no telephony service; becomes "0" when the service exists but
        // the id is empty or the call throws.
        String imei = "";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (null != telephonyManager) {
            try {
                imei = telephonyManager.getDeviceId();
            } catch (Exception e) {
                LogUtils.e("获取IMEI失败:" + e);
            }
            if (TextUtils.isEmpty(imei)) {
                imei = "0";
            }
        }
        return imei;
    }

    /**
     * 获取设备AndroidId
     */
    public static String getAndroidId(Context context) {
        // A null or empty id is returned as an empty string.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId != null && !TextUtils.isEmpty(androidId)) {
            Log.d("phoneData", "Androidid是" + androidId);
        } else {
            androidId = "";
        }
        return androidId;
    }

    /**
     * 获取设备品牌
     */
    public static String getManufacturer(Context context) {
        // Reads Build.BRAND; if it is empty, fallback text is returned and sent as the value.
        String brand = Build.BRAND;
        if (brand != null && !TextUtils.isEmpty(brand)) {
            Log.d("phoneData", "设备品牌是" + brand);
        } else {
            brand = "获取不到设备品牌";
        }
        return brand;
    }

    /**
     * 获取当前设备的系统版本号
     */
    public static String getVersion(Context context) {
        // Returns the release string, or fallback text when it is empty.
        String version = Build.VERSION.RELEASE;
        if (version != null && !TextUtils.isEmpty(version)) {
            Log.d("phoneData", "设备系统版本号是" + version);
        } else {
            version = "获取不到当前设备系统版本号";
        }
        return version;
    }

    /**
     * 获取设备Mac地址
     * <uses-permission  android:name="android.permission.ACCESS_WIFI_STATE" />
     */
    public static String getMacAddress(Context mContext) {
        String mac_s = "";
        WifiManager wifi = (WifiManager) mContext
                .getSystemService(Context.WIFI_SERVICE);
        if (wifi != null) {
            try {
                WifiInfo info = wifi.getConnectionInfo();
                // An exception here, including a null connection info, is logged and leaves the
                // result empty.
                mac_s = info.getMacAddress();
            } catch (Exception e) {
                LogUtils.e("获取Mac失败:" + e);
            }
            if (mac_s == null) {
                mac_s = "";
            }
        }
        return mac_s;
    }


}
