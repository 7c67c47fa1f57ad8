/*
 * Static helpers for manifest meta-data and runtime permissions. getMetaData returns a meta-data
 * value as text, or null. isPermission reports whether both storage and phone-state permissions
 * are held. The checkPermission overloads start permission requests. The three-argument form, used
 * by AgreementManager, also returns whether the permission is already held, so the caller knows
 * whether to continue or wait for the result callback.
 */
package com.talletra.sdk.user.privacy;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.talletra.sdk.common.utils.LogUtils;

public class SDKTools {

    /**
     * Concatenating with "" turns any value type into text, so an integer 5 becomes "5"; a missing
     * bundle, a missing key or a failed lookup yields null.
     */
    public static String getMetaData(Context ctx, String key) {
        try {
            ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (appInfo == null || appInfo.metaData == null || !appInfo.metaData.containsKey(key)) {
                Log.e("U8SDK", "The meta-data key is not exists." + key);
                return null;
            } else {
                return appInfo.metaData.get(key) + "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Below API 23 runtime permissions are not checked and the result stays true; from API 23 it
     * is true only when both permissions are granted.
     */
    public static Boolean isPermission(Context context) {
        Boolean b = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LogUtils.d("当前版本是6.0以上");
            Boolean is_StoragePermission_Get = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            Boolean is_PhoneStatePermision_Get = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
            if (is_StoragePermission_Get && is_PhoneStatePermision_Get) {
                b = true;
            } else {
                b = false;
            }
        }
        return b;
    }

    /**
     * Requests only the permissions still missing, in one prompt with request code 100, and does
     * nothing when both are held; AgreementManager.onRequestPermissionsResult reacts only to code
     * 200.
     */
    public static void checkPermission(Activity context) {
        // SDK_INT > 22 is the same test as >= 23, the first level with runtime permissions.
        if (Build.VERSION.SDK_INT > 22) {
            Boolean is_StoragePermission_Get = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED;
            Boolean is_PhoneStatePermision_Get = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED;
            if (is_StoragePermission_Get && is_PhoneStatePermision_Get) {
                ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}, 100);
            } else if (is_StoragePermission_Get) {
                ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
            } else if (is_PhoneStatePermision_Get) {
                ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.READ_PHONE_STATE}, 100);
            }
        }
    }

    /**
     * Returns true when the permission is held or on API 22 and lower; otherwise it starts a
     * request with the given code and returns false, so the caller must resume from its
     * permission-result callback.
     */
    public static boolean checkPermission(Activity context,String Permission,int code) {
        if (Build.VERSION.SDK_INT > 22) {
            Boolean isPermission_Get = ContextCompat.checkSelfPermission(context, Permission) == PackageManager.PERMISSION_GRANTED;
            if (!isPermission_Get) {
                ActivityCompat.requestPermissions(context, new String[]{Permission}, code);
                return false;
            }else {
                return true;
            }

        }else {
            return true;
        }

    }
}
