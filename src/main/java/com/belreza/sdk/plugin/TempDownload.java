/*
 * Singleton that only keeps the type 6 object from PluginFactory. Nothing here calls into it after
 * creation; init() just stores it and logs whether one was made.
 */
package com.belreza.sdk.plugin;

import com.belreza.sdk.PluginFactory;
import com.belreza.sdk.utils.LogUtils;

/**
 * 下载插件管理（类型6）：插件在构造时完成自己的初始化
 */
public class TempDownload {
    private static TempDownload instance;
    private Object downloadPlugin;

    private TempDownload() {
    }

    public static TempDownload getInstance() {
        if (instance == null) {
            instance = new TempDownload();
        }
        return instance;
    }

    public void init() {
        downloadPlugin = PluginFactory.getInstance().initPlugin(6);
        LogUtils.w("temp download plugin init " + (downloadPlugin == null ? "fail" : "success"));
    }
}
