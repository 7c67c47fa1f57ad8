/*
 * Decides whether the app runs on an emulator by checking, in a fixed order, a kernel property,
 * hardware names, several Build fields and known device files, stopping at the first match. The
 * description string of the matching check goes to the callback, and the method returns whether
 * any check matched. One shared instance is created lazily under a class lock.
 */
package com.talletra.sdk.common.utils;

import android.content.Context;
import android.os.Build;

import com.talletra.sdk.common.interfaces.EmulatorCheckCallback;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Locale;

/**
 * 模拟器检测：检查 Build 信息、系统属性和模拟器特有的设备文件
 */
public class EmulatorCheckUtil {

    /**
     * Lowercase substrings searched for in the combined hardware text.
     */
    private static final String[] EMULATOR_HARDWARE = {"goldfish", "ranchu", "vbox86", "nox", "ttvm"};
    /**
     * Paths whose existence alone counts as a match; they are tested only after all property tests
     * fail.
     */
    private static final String[] EMULATOR_FILES = {"/dev/socket/qemud", "/dev/qemu_pipe", "/system/bin/qemu-props"};

    private static EmulatorCheckUtil instance;

    private EmulatorCheckUtil() {
    }

    public static synchronized EmulatorCheckUtil getSingleInstance() {
        if (instance == null) {
            instance = new EmulatorCheckUtil();
        }
        return instance;
    }

    /**
     * @return 是否为模拟器；是模拟器时通过 callback 给出检测到的特征
     */
    public boolean readSysProperty(Context context, EmulatorCheckCallback callback) {
        // The context argument is not read. The callback is optional and is told only when a sign
        // was found.
        String found = findEmulatorSign();
        if (found == null) {
            return false;
        }
        if (callback != null) {
            callback.findEmulator(found);
        }
        return true;
    }

    private String findEmulatorSign() {
        if ("1".equals(getSystemProperty("ro.kernel.qemu"))) {
            return "ro.kernel.qemu=1";
        }
        // Build.HARDWARE and ro.hardware are joined by a space: "ranchu" and "ranchu" give "ranchu
        // ranchu", which matches. When one side is missing, trim drops the extra space from the
        // reported text.
        String hardware = lower(Build.HARDWARE) + " " + lower(getSystemProperty("ro.hardware"));
        for (String name : EMULATOR_HARDWARE) {
            if (hardware.contains(name)) {
                return "hardware=" + hardware.trim();
            }
        }
        String fingerprint = lower(Build.FINGERPRINT);
        if (fingerprint.startsWith("generic") || fingerprint.contains("vbox") || fingerprint.contains("emulator")) {
            return "fingerprint=" + Build.FINGERPRINT;
        }
        String model = lower(Build.MODEL);
        if (model.contains("google_sdk") || model.contains("emulator") || model.contains("android sdk built for")) {
            return "model=" + Build.MODEL;
        }
        if (lower(Build.MANUFACTURER).contains("genymotion")) {
            return "manufacturer=" + Build.MANUFACTURER;
        }
        String product = lower(Build.PRODUCT);
        if (product.startsWith("sdk") || product.contains("google_sdk") || product.contains("vbox86p")) {
            return "product=" + Build.PRODUCT;
        }
        // Brand and device must both start with "generic"; one alone does not match.
        if (lower(Build.BRAND).startsWith("generic") && lower(Build.DEVICE).startsWith("generic")) {
            return "brand/device=" + Build.BRAND + "/" + Build.DEVICE;
        }
        for (String path : EMULATOR_FILES) {
            if (new File(path).exists()) {
                return "file=" + path;
            }
        }
        return null;
    }

    private static String lower(String value) {
        return value == null ? "" : value.toLowerCase(Locale.US);
    }

    /**
     * Reads a hidden platform property by reflection. Any failure, such as the class or method
     * being absent, yields an empty string, so the callers' comparisons never see an exception.
     */
    private static String getSystemProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return "";
        }
    }
}
