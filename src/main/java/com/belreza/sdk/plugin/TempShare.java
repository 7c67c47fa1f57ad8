/*
 * Singleton holding the type 3 plugin as a plain Object. share() posts a reflective call of the
 * plugin's share(ShareParams) to the main thread, and without a plugin it only logs.
 */
package com.belreza.sdk.plugin;

import com.belreza.sdk.PluginFactory;
import com.belreza.sdk.TempSDK;
import com.belreza.sdk.bean.ShareParams;
import com.belreza.sdk.utils.LogUtils;

/**
 * 分享插件管理（类型3）。A share plugin is any class with an (Activity) constructor and a public
 * share(ShareParams) method.
 */
public class TempShare {
    private static TempShare instance;
    private Object sharePlugin;

    private TempShare() {
    }

    public static TempShare getInstance() {
        if (instance == null) {
            instance = new TempShare();
        }
        return instance;
    }

    public void init() {
        sharePlugin = PluginFactory.getInstance().initPlugin(3);
        LogUtils.w("temp share plugin init " + (sharePlugin == null ? "fail" : "success"));
    }

    public void share(final ShareParams params) {
        if (sharePlugin == null) {
            LogUtils.w("当前没有分享插件");
            return;
        }
        TempSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // getMethod needs a public method whose parameter is declared exactly as
                    // ShareParams. Lookup failures and exceptions thrown by the plugin are logged,
                    // not rethrown.
                    sharePlugin.getClass().getMethod("share", ShareParams.class).invoke(sharePlugin, params);
                } catch (Exception e) {
                    LogUtils.e("share failed: " + e);
                }
            }
        });
    }
}
