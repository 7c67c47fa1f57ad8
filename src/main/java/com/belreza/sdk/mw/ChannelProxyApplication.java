/*
 * Provides application-level hooks for the channel SDK. At process start it hands the application
 * to the channel game center. On Android 9 and above it also initializes the identifier library
 * unless OAID_NOT_INIT meta-data is set. The user-agreement dialog is routed through the channel's
 * AgreementManager, whose agree and disagree callbacks are translated into the host's callback
 * type, and permission results are forwarded to that same manager.
 */
package com.belreza.sdk.mw;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.talletra.sdk.common.constant.ChannelConstant;
import com.talletra.sdk.gamecenter.ChannelGameCenter;
import com.talletra.sdk.user.privacy.AgreementManager;
import com.talletra.sdk.user.privacy.ZwAgrementCallback;
import com.belreza.sdk.SDKTools;
import com.belreza.sdk.TempSDK;
import com.belreza.sdk.inter.IApplicationListener;
import com.belreza.sdk.privacy.ZW2UserAgrementCallback;
import com.belreza.sdk.utils.LogUtils;

public class ChannelProxyApplication implements IApplicationListener {
    @Override
    public void onProxyCreate() {
        // This call must come first: the next line logs ChannelConstant.appData after it, printing
        // " null" if the value is still unset.
        ChannelGameCenter.appData(TempSDK.getInstance().getApplication());
        LogUtils.w("channel sdk data", ChannelConstant.appData != null ? ChannelConstant.appData : " null");
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // Any non-empty meta-data value skips the library initialization, whatever the
                // value is; an absent key or an empty value lets it run.
                String oaidNotInit = SDKTools.getMetaData(TempSDK.getInstance().getApplication(), "OAID_NOT_INIT");
                if (TextUtils.isEmpty(oaidNotInit)) {
                    JLibrary.InitEntry(TempSDK.getInstance().getApplication());
                    Log.d("MergeSDK", "获取oaid 1");
                }
            }
        } catch (Exception e) {
            // Any exception from reading meta-data or from JLibrary.InitEntry is logged and
            // swallowed, so application creation carries on.
            Log.w("MergeSDK", "获取oaid失败", e);
        }
    }

    @Override
    public void onProxyAttachBaseContext(Context base) {

    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void showUserAgrement(Activity activity, final ZW2UserAgrementCallback zw2UserAgrementCallback, boolean show) {
        LogUtils.d("showUserAgrement ChannelProxyApplication");
        // Each host callback is null-checked inside its wrapper, so a null host callback turns
        // both agree and disagree into no-ops, while showAgreement is still called.
        AgreementManager.getInstance().showAgreement(activity,
                new ZwAgrementCallback() {
                    @Override
                    public void onAgree() {
                        if (zw2UserAgrementCallback != null) {
                            zw2UserAgrementCallback.onAgree();
                            LogUtils.d("showUserAgrement onAgree1111");
                        }
                    }

                    @Override
                    public void onDisAgree() {
                        if (zw2UserAgrementCallback != null) {
                            zw2UserAgrementCallback.onDisAgree();
                        }
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int reqCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        LogUtils.d("showUserAgrement onRequestPermissionsResult");
        // Passes the request code, permissions and grant results unchanged to AgreementManager.
        AgreementManager.getInstance().onRequestPermissionsResult(reqCode, permissions, grantResults);
    }
}
