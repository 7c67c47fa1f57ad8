package com.belreza.sdk.utils;

import android.support.annotation.NonNull;

/* 较为底层的工具类，主要用来监听app的前后台切换
 */

public final class AppUtils {

    /**
     * 注册 app 前后台切换监听器
     *
     * @param obj      The object.
     * @param listener The status changed listener.
     */
    public static void registerAppStatusChangedListener(@NonNull final Object obj,
                                                        @NonNull final SDKUtils.OnAppStatusChangedListener listener) {
        LogUtils.i("registerAppStatusChangedListener -> " + (obj != null ? obj.getClass().getName() : "null"));
        SDKUtils.getActivityLifecycle().addOnAppStatusChangedListener(obj, listener);
    }

    /**
     * 解除 app 前后台切换监听器
     *
     * @param obj The object.
     */
    public static void unregisterAppStatusChangedListener(@NonNull final Object obj) {
        LogUtils.i("unregisterAppStatusChangedListener -> " + (obj != null ? obj.getClass().getName() : "null"));
        SDKUtils.getActivityLifecycle().removeOnAppStatusChangedListener(obj);
    }
}
