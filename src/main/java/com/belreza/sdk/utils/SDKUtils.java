/*
 * Holds the process Application and one lifecycle callback object that keeps an ordered list of
 * live Activities and counts started Activities to tell foreground from background. Registration
 * happens only in init, so the list and the listeners see nothing until init runs or getApp finds
 * the Application by reflection. Foreground and background changes are pushed to listeners keyed
 * by an owner object, and configuration changes such as rotation are kept out of the count. The
 * class also offers a delayed post to the main thread and a reflective helper that acts only on
 * API 28.
 */
package com.belreza.sdk.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 保存 Application，记录 Activity 栈以及应用的前后台状态
 */
public class SDKUtils {

    private static final ActivityLifecycleImpl ACTIVITY_LIFECYCLE = new ActivityLifecycleImpl();
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
    private static Application sApplication;

    public static void init(Application app) {
        // Null and a repeat of the same Application are ignored; switching to a different one
        // first unregisters the callbacks from the old one, so only one Application feeds the
        // callback object.
        if (app == null || app == sApplication) {
            return;
        }
        if (sApplication != null) {
            sApplication.unregisterActivityLifecycleCallbacks(ACTIVITY_LIFECYCLE);
        }
        sApplication = app;
        app.registerActivityLifecycleCallbacks(ACTIVITY_LIFECYCLE);
    }

    /**
     * 未 init 时从 ActivityThread 取当前 Application
     */
    public static Application getApp() {
        // Lazy fallback: calls the static ActivityThread.currentApplication through reflection and
        // passes the result through init, so the callbacks also get registered. On failure it
        // prints the stack trace and returns null.
        if (sApplication == null) {
            try {
                Method method = Class.forName("android.app.ActivityThread").getMethod("currentApplication");
                init((Application) method.invoke(null));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sApplication;
    }

    public static void initLog(boolean logSwitch) {
        LogUtils.setLogSwitch(logSwitch);
    }

    /**
     * 关闭 Android 9 上调用隐藏 API 时弹出的 "Detected problems with API compatibility" 对话框
     */
    public static void closeAndroidPDialog() {
        // Does nothing on any API level other than 28.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.P) {
            return;
        }
        try {
            // Each step has its own try, so a failure in the first step still lets the second one
            // run.
            Constructor<?> constructor = Class.forName("android.content.pm.PackageParser$Package")
                    .getDeclaredConstructor(String.class);
            constructor.setAccessible(true);
        } catch (Exception e) {
            LogUtils.w("closeAndroidPDialog", e);
        }
        try {
            Class<?> cls = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = cls.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            // Sets the warning-shown field on the current ActivityThread instance to true.
            Field shown = cls.getDeclaredField("mHiddenApiWarningShown");
            shown.setAccessible(true);
            shown.setBoolean(activityThread, true);
        } catch (Exception e) {
            LogUtils.w("closeAndroidPDialog", e);
        }
    }

    public static ActivityLifecycleImpl getActivityLifecycle() {
        return ACTIVITY_LIFECYCLE;
    }

    /**
     * 存活的 Activity，按创建顺序，最后一个在最上层
     */
    public static List<Activity> getActivityList() {
        // Returns the live list itself, so callers see later changes, and any change they make
        // alters the tracking.
        return ACTIVITY_LIFECYCLE.mActivityList;
    }

    public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        MAIN_HANDLER.postDelayed(runnable, delayMillis);
    }

    public interface OnAppStatusChangedListener {
        void onForeground();

        void onBackground();
    }

    public static class ActivityLifecycleImpl implements Application.ActivityLifecycleCallbacks {

        /**
         * Package-visible so getActivityList can return it; the list is in creation order, with
         * the newest Activity as the last element.
         */
        final LinkedList<Activity> mActivityList = new LinkedList<>();
        /**
         * Keyed by owner, so adding again with the same object replaces its listener, and removal
         * needs only the key.
         */
        private final Map<Object, OnAppStatusChangedListener> mStatusListeners = new HashMap<>();
        /**
         * Number of started Activities that are not yet stopped, leaving out stops caused by
         * configuration changes.
         */
        private int mForegroundCount = 0;
        /**
         * Stops caused by a configuration change that are still waiting for their matching start;
         * each such start is consumed here instead of being counted.
         */
        private int mConfigCount = 0;

        public void addOnAppStatusChangedListener(Object object, OnAppStatusChangedListener listener) {
            mStatusListeners.put(object, listener);
        }

        public void removeOnAppStatusChangedListener(Object object) {
            mStatusListeners.remove(object);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Removing before addLast keeps each Activity in the list once and moves a re-created
            // one to the end.
            mActivityList.remove(activity);
            mActivityList.addLast(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Rotation trace: onStop sees isChangingConfigurations, raises mConfigCount to 1 and
            // leaves mForegroundCount alone; the recreated Activity's start lowers mConfigCount
            // back to 0, so no background and foreground pair is posted.
            if (mConfigCount > 0) {
                mConfigCount--;
                return;
            }
            mForegroundCount++;
            // Only the 0 to 1 transition posts foreground; e.g. opening a second Activity on top
            // raises the count to 2 and posts nothing.
            if (mForegroundCount == 1) {
                postStatus(true);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (activity.isChangingConfigurations()) {
                mConfigCount++;
                return;
            }
            mForegroundCount--;
            // Reaching 0 posts background; a value below 0 is reset to 0 and also posts
            // background.
            if (mForegroundCount <= 0) {
                mForegroundCount = 0;
                postStatus(false);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            mActivityList.remove(activity);
        }

        private void postStatus(boolean isForeground) {
            // Iterates over a copy, so a listener can add or remove listeners during its callback
            // without a ConcurrentModificationException.
            for (OnAppStatusChangedListener listener : new java.util.ArrayList<>(mStatusListeners.values())) {
                if (isForeground) {
                    listener.onForeground();
                } else {
                    listener.onBackground();
                }
            }
        }
    }
}
