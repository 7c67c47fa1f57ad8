/*
 * Wraps TelephonyManager to read the device's line-1 number. A missing service, a missing
 * permission or a null result each become an empty string.
 */
package com.talletra.sdk.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 读取本机 SIM 卡的手机号
 */
public class SIMCardInfoUtils {

    private final TelephonyManager mTelephonyManager;

    public SIMCardInfoUtils(Context context) {
        // getSystemService may return null, and getNativePhoneNumber checks for that before
        // reading.
        mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * @return 本机号码；无 SIM 卡、无权限或读取失败时为 ""
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getNativePhoneNumber() {
        String number = null;
        try {
            if (mTelephonyManager != null) {
                number = mTelephonyManager.getLine1Number();
            }
        } catch (SecurityException e) {
            LogUtils.w("getNativePhoneNumber", e.toString());
        }
        return number == null ? "" : number;
    }
}
