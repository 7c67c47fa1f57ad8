/*
 * Hands the app process's lifecycle events to the TempSDK singleton. attachBaseContext forwards
 * the base context, onCreate installs multidex and runs the SDK's app setup, and configuration
 * changes are passed through. On Android versions above API 27, onCreate also initializes JLibrary
 * unless the manifest metadata OAID_NOT_INIT has a value. Both startup steps log how long the SDK
 * call took.
 */
package com.belreza.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.belreza.sdk.utils.LogUtils;
import com.belreza.sdk.utils.SDKUtils;

/**
 * desc : 系统应用生命周期
 */
public class TempApplication extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        long startMil = System.currentTimeMillis();
        TempSDK.getInstance().appCreate(this);
        SDKUtils.closeAndroidPDialog();
        long endMil = System.currentTimeMillis();
        // Elapsed time is logged as whole seconds followed by the millisecond remainder, so 1234
        // ms prints as "1秒234".
        LogUtils.w("Application onCreate 耗时", (endMil - startMil) / 1000 + "秒" + (endMil - startMil) % 1000);

        try {
            // API 28 and up only; a missing or empty OAID_NOT_INIT metadata value means JLibrary
            // is initialized, and any non-empty value skips it.
            if (Build.VERSION.SDK_INT > 27 && TextUtils.isEmpty(SDKTools.getMetaData(TempSDK.getInstance().getApplication(), "OAID_NOT_INIT"))) {
                JLibrary.InitEntry(TempSDK.getInstance().getApplication());
                Log.d("MergeSDK", "获取oaid 1");
            }
        } catch (Exception e) {
            // A failure here is only printed, so application startup carries on without JLibrary.
            e.printStackTrace();
        }
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        long startMil = System.currentTimeMillis();
        // The system calls attachBaseContext before onCreate, so the SDK receives the base context
        // before appCreate runs.
        TempSDK.getInstance().onAppAttachBaseContext(this, base);
        long endMil = System.currentTimeMillis();
        LogUtils.w("Application attachBaseContext 耗时", (endMil - startMil) / 1000 + "秒" + (endMil - startMil) % 1000);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        TempSDK.getInstance().onAppConfigurationChanged(this, newConfig);
    }
}
