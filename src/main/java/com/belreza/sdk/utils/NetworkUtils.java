/*
 * Reports whether the active network is connected, falling back to the stored Application when no
 * Context is given; a missing ConnectivityManager and having no active network both count as not
 * connected.
 */
package com.belreza.sdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具类（需要 ACCESS_NETWORK_STATE 权限）
 */
public class NetworkUtils {

    public static boolean isConnected() {
        return isConnected(SDKUtils.getApp());
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
