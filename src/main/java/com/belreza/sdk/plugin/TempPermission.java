/*
 * Singleton that keeps the type 8 plugin as a plain Object and reaches its channelNeedPermssion
 * method by reflection, so the plugin class needs no shared interface with the SDK.
 */
package com.belreza.sdk.plugin;

import com.belreza.sdk.PluginFactory;
import com.belreza.sdk.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限插件管理（类型8）。A permission plugin is any class with an (Activity) constructor and a
 * public List&lt;String&gt; channelNeedPermssion() method naming the permissions the channel needs.
 */
public class TempPermission {
    private static TempPermission instance;
    private Object permissionPlugin;

    private TempPermission() {
    }

    public static TempPermission getInstance() {
        if (instance == null) {
            instance = new TempPermission();
        }
        return instance;
    }

    public void init() {
        permissionPlugin = PluginFactory.getInstance().initPlugin(8);
        LogUtils.w("temp permission plugin init " + (permissionPlugin == null ? "fail" : "success"));
    }

    /**
     * 渠道需要的权限；没有插件时为空列表
     */
    @SuppressWarnings("unchecked")
    public List<String> channelNeedPermssion() {
        // Always a new list the caller may change. It follows the plugin's order and stays empty
        // on null or on any failure.
        List<String> permissions = new ArrayList<String>();
        if (permissionPlugin != null) {
            try {
                // getMethod finds only public methods. A missing method, an exception inside the
                // plugin, or a non-List result all land in the catch below.
                List<String> channelPermissions = (List<String>) permissionPlugin.getClass().getMethod("channelNeedPermssion").invoke(permissionPlugin);
                if (channelPermissions != null) {
                    permissions.addAll(channelPermissions);
                }
            } catch (Exception e) {
                LogUtils.e("channelNeedPermssion failed: " + e);
            }
        }
        return permissions;
    }
}
