/*
 * Hooks an application proxy implements: Application creation, base-context attach and
 * configuration changes, plus showing the user agreement with a result callback and receiving
 * permission results.
 */
package com.belreza.sdk.inter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

import com.belreza.sdk.privacy.ZW2UserAgrementCallback;

/**
 * Application代理（meta-data YQFM_APPLICATION_PROXY_NAME / YQFM_Game_Application），需要无参构造
 */
public interface IApplicationListener {
    void onProxyCreate();

    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration newConfig);

    void showUserAgrement(Activity activity, ZW2UserAgrementCallback callback, boolean show);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
