/*
 * Singleton that keeps the analytics plugin PluginFactory builds as type 5 and forwards account,
 * role, payment and retention events to it. Before init(), or when the factory returns null, each
 * forward is skipped and isSupport returns false. The instance is created lazily on first
 * getInstance.
 */
package com.belreza.sdk.plugin;

import com.belreza.sdk.PluginFactory;
import com.belreza.sdk.inter.IAnalytics;
import com.belreza.sdk.utils.LogUtils;

/**
 * 统计插件管理（类型5）；没有插件时各调用不做任何事
 */
public class TempAnalytics {
    private static TempAnalytics instance;
    private IAnalytics analyticsPlugin;

    private TempAnalytics() {
    }

    public static TempAnalytics getInstance() {
        if (instance == null) {
            instance = new TempAnalytics();
        }
        return instance;
    }

    public void init() {
        // The cast expects the type 5 object to implement IAnalytics. Any other object throws
        // ClassCastException here.
        analyticsPlugin = (IAnalytics) PluginFactory.getInstance().initPlugin(5);
        LogUtils.w("temp analytics plugin init " + (analyticsPlugin == null ? "fail" : "success"));
    }

    public boolean isSupport(String methodName) {
        // Lets callers check a method name before calling something optional; false without a
        // plugin.
        return analyticsPlugin != null && analyticsPlugin.isSupportMethod(methodName);
    }

    public void register(String account) {
        if (analyticsPlugin != null) {
            analyticsPlugin.register(account);
        }
    }

    public void login(String account) {
        if (analyticsPlugin != null) {
            analyticsPlugin.login(account);
        }
    }

    public void createRole(String roleId) {
        if (analyticsPlugin != null) {
            analyticsPlugin.createRole(roleId);
        }
    }

    public void paySuccess(String orderID) {
        if (analyticsPlugin != null) {
            analyticsPlugin.paySuccess(orderID);
        }
    }

    public void retained(int days) {
        if (analyticsPlugin != null) {
            analyticsPlugin.retained(days);
        }
    }
}
