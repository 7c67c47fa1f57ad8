/*
 * Singleton that only keeps the type 4 object from PluginFactory. Nothing here calls into it after
 * creation, and init() logs whether one was made.
 */
package com.belreza.sdk.plugin;

import com.belreza.sdk.PluginFactory;
import com.belreza.sdk.utils.LogUtils;

/**
 * 推送插件管理（类型4）：插件在构造时完成自己的初始化
 */
public class TempPush {
    private static TempPush instance;
    private Object pushPlugin;

    private TempPush() {
    }

    public static TempPush getInstance() {
        if (instance == null) {
            instance = new TempPush();
        }
        return instance;
    }

    public void init() {
        pushPlugin = PluginFactory.getInstance().initPlugin(4);
        LogUtils.w("temp push plugin init " + (pushPlugin == null ? "fail" : "success"));
    }
}
