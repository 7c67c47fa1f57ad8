/*
 * Formats any number of values into one logcat line under a fixed tag, prefixed with the class,
 * method, file and line of the code that called the logger. Every level method funnels into the
 * same routine, which drops all output until setLogSwitch turns the shared static switch on.
 * SDKUtils.initLog is the public way to flip that switch.
 */
package com.belreza.sdk.utils;

import android.util.Log;

import java.util.Arrays;

/**
 * 日志工具类：所有参数拼成一行输出，开关由 SDKUtils.initLog / controlLog 控制
 */
public class LogUtils {

    private static final String TAG = "temp sdk";
    private static boolean sLogSwitch = false;

    static void setLogSwitch(boolean logSwitch) {
        sLogSwitch = logSwitch;
    }

    public static void v(Object... contents) {
        log(Log.VERBOSE, contents);
    }

    public static void d(Object... contents) {
        log(Log.DEBUG, contents);
    }

    public static void i(Object... contents) {
        log(Log.INFO, contents);
    }

    public static void w(Object... contents) {
        log(Log.WARN, contents);
    }

    public static void e(Object... contents) {
        log(Log.ERROR, contents);
    }

    private static void log(int priority, Object... contents) {
        if (!sLogSwitch) {
            return;
        }
        StringBuilder sb = new StringBuilder(caller()).append(" : ");
        // A null varargs array, e.g. a single argument cast to Object[] null, prints "null";
        // otherwise values are joined with " , ".
        if (contents == null) {
            sb.append("null");
        } else {
            for (int i = 0; i < contents.length; i++) {
                if (i > 0) {
                    sb.append(" , ");
                }
                sb.append(toString(contents[i]));
            }
        }
        Log.println(priority, TAG, sb.toString());
    }

    private static String toString(Object object) {
        // Object arrays are expanded deeply, including nested ones, and int arrays are expanded
        // too; other primitive arrays fall through to String.valueOf.
        if (object instanceof Object[]) {
            return Arrays.deepToString((Object[]) object);
        }
        if (object instanceof int[]) {
            return Arrays.toString((int[]) object);
        }
        return String.valueOf(object);
    }

    /**
     * 调用日志方法的位置，如 TempSDK.init(TempSDK.java:520)
     */
    private static String caller() {
        // Walks the stack from the innermost frame and skips every frame whose class name ends in
        // .LogUtils, so the first other frame is the one that called the logger; returns "" if no
        // such frame exists.
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            String className = element.getClassName();
            if (!className.endsWith(".LogUtils")) {
                return className.substring(className.lastIndexOf('.') + 1) + "." + element.getMethodName()
                        + "(" + element.getFileName() + ":" + element.getLineNumber() + ")";
            }
        }
        return "";
    }
}
