/*
 * Adds app-level helpers on top of the shared SDKUtils: a log switch, the application label,
 * version lookups and installed-app checks, random strings, toasts, a fade transition, and a
 * screenshot saved to the album. The version lookups and installed-app checks all go through one
 * PackageManager lookup, which turns a missing package into null and then into a fallback value.
 * Callers therefore never see NameNotFoundException.
 */
package com.talletra.sdk.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.belreza.sdk.utils.ImageUtils;

import java.io.File;
import java.security.SecureRandom;

/**
 * 渠道 SDK 的应用工具类：Application、Activity 栈、日志开关见 com.belreza.sdk.utils.SDKUtils
 */
public class SDKUtils extends com.belreza.sdk.utils.SDKUtils {

    private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    /**
     * One SecureRandom shared by all calls to getRandomString.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * 日志开关（ChannelGameCenter.setDebug）
     */
    public static void controlLog(boolean logSwitch) {
        initLog(logSwitch);
    }

    public static String getAppName(Context context) {
        return getApplicationName(context);
    }

    public static String getApplicationName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    /**
     * 当前应用的版本名
     */
    public static String getVersion(Context context) {
        return getAppVersionName(context, context.getPackageName());
    }

    public static int getAppVersionCode(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info == null ? -1 : info.versionCode;
    }

    public static String getAppVersionName(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return getPackageInfo(context, packageName) != null;
    }

    public static boolean isWeixinAvailable(Context context) {
        // Checks one fixed package name through isAppInstalled.
        return isAppInstalled(context, "com.tencent.mm");
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 由字母和数字组成的随机串（nonceStr）
     */
    public static String getRandomString(int length) {
        // Each character is drawn uniformly from the 62 letters and digits. Length 0 gives an
        // empty string, and a negative length makes the StringBuilder constructor throw.
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }

    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static int byteToKb(int bytes) {
        // Integer division truncates: 1536 gives 1 and 1023 gives 0.
        return bytes / 1024;
    }

    /**
     * 打开 SDK 页面后调用：使用淡入淡出的切换动画
     */
    public static void startActivity(Activity activity) {
        // overridePendingTransition only affects the transition just started, so this call must
        // follow startActivity or finish.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * 截取当前页面保存到相册（快速注册后保存账号密码）
     */
    public static void screenshotsAndSave(Activity activity) {
        View view = activity.getWindow().getDecorView();
        // A decor view that has not been laid out has zero size, and createBitmap would reject it,
        // so the method stops with a toast.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            toast(activity, "截图失败");
            return;
        }
        // ARGB_8888 uses 4 bytes per pixel, so a 1080 by 2340 view needs about 10 MB.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        // A null file from save2Album is shown to the user as a save failure.
        File file = ImageUtils.save2Album(bitmap, Bitmap.CompressFormat.PNG);
        toast(activity, file != null ? "截图已保存到相册" : "截图保存失败，请检查存储权限");
    }
}
