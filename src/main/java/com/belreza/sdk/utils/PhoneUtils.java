/*
 * Gathers device values for reporting. Several getters are delegated to another PhoneUtils class,
 * while the IMSI is read from TelephonyManager behind an API-level and permission check. The OAID
 * is a static string that other code sets and later reads. The IMSI and OAID paths turn null into
 * an empty string.
 */
package com.belreza.sdk.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 上报服务器的设备参数。IMEI、MAC、AndroidId、品牌取自渠道 SDK 的 PhoneUtils
 */
public class PhoneUtils {

    /**
     * Shared static value; it starts empty and cannot hold null because setOAID maps null to "".
     */
    private static String sOAID = "";

    public static String getPhoneIMEI(Context context) {
        return com.talletra.sdk.common.utils.PhoneUtils.getIMEI(context);
    }

    public static String getPhoneMAC(Context context) {
        return com.talletra.sdk.common.utils.PhoneUtils.getMacAddress(context);
    }

    public static String getAndroidID(Context context) {
        return com.talletra.sdk.common.utils.PhoneUtils.getAndroidId(context);
    }

    /**
     * Android 10 起无法获取，返回空串；需要 READ_PHONE_STATE 权限
     */
    @SuppressLint("MissingPermission")
    public static String getPhoneIMSI(Context context) {
        // On API 29 and up, or when READ_PHONE_STATE is not granted to this process, it returns ""
        // without touching TelephonyManager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || context.checkPermission(Manifest.permission.READ_PHONE_STATE, Process.myPid(), Process.myUid())
                != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing TelephonyManager and a null subscriber id both end up as "".
            String imsi = manager == null ? null : manager.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            LogUtils.e("获取IMSI失败:" + e);
            return "";
        }
    }

    /**
     * 由 MSA 的回调设置（TempSDK.initOaid），未获取到时为空串
     */
    public static String getOAID() {
        return sOAID;
    }

    public static void setOAID(String oaid) {
        sOAID = oaid == null ? "" : oaid;
    }

    /**
     * 屏幕分辨率，如 1080x1920
     */
    public static String getPhoneResolution() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager manager = (WindowManager) SDKUtils.getApp().getSystemService(Context.WINDOW_SERVICE);
        // On API 17 and up, getRealMetrics reports the full physical display size, including the
        // areas used by system bars; older versions read the resource DisplayMetrics instead.
        if (manager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            manager.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            metrics = SDKUtils.getApp().getResources().getDisplayMetrics();
        }
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }

    public static String getPhoneModelType() {
        return Build.MODEL;
    }

    public static String getPhoneBrand() {
        return com.talletra.sdk.common.utils.PhoneUtils.getManufacturer(SDKUtils.getApp());
    }
}
