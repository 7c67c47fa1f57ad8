/*
 * Static entry points the game calls to reach the SDK. Each method logs its name and passes the
 * call to a singleton: TempSDK for setup and lifecycle, TempUser for account actions, TempPay,
 * TempShare, TempIdentify and TempWithdraw for their own features. The lifecycle methods take no
 * activity and are meant to be called from the matching callbacks of the game's activity. onCreate
 * registers a foreground/background listener on the activity TempSDK currently holds, and
 * onDestroy unregisters it.
 */
package com.belreza.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.annotation.NonNull;
import android.util.Log;

import com.belreza.sdk.antiaddiction.TempAntiAddiction;
import com.belreza.sdk.bean.PayParams;
import com.belreza.sdk.bean.ShareParams;
import com.belreza.sdk.bean.UserExtraData;
import com.belreza.sdk.bean.WithdrawBean;
import com.belreza.sdk.inter.IAuthorizationListener;
import com.belreza.sdk.inter.IWithdrawListener;
import com.belreza.sdk.permission.PermissionUtils;
import com.belreza.sdk.plugin.TempIdentify;
import com.belreza.sdk.plugin.TempPay;
import com.belreza.sdk.plugin.TempShare;
import com.belreza.sdk.plugin.TempUser;
import com.belreza.sdk.plugin.TempWithdraw;
import com.belreza.sdk.privacy.ZW2UserAgrementCallback;
import com.belreza.sdk.utils.AppUtils;
import com.belreza.sdk.utils.DevelopInfoUtils;
import com.belreza.sdk.utils.LogUtils;
import com.belreza.sdk.utils.SDKUtils;

/**
 * desc : 调用sdk的工具接口
 */
public class TempGameCenter {

    public static void setSDKListener(TempSDKListener sdkListener) {
        LogUtils.d("setSDKListener");
        TempSDK.getInstance().setSDKListener(sdkListener);
    }

    public static void init(Activity activity) {
        Log.d("temp sdk ==> ", "sdk start init");
        TempSDK.getInstance().init(activity);
    }

    public static void showUserAgrement(Activity activity, ZW2UserAgrementCallback zw2UserAgrementCallback) {
        LogUtils.d("zw showUserAgrement 1");
        TempSDK.getInstance().showUserAgrement(activity, zw2UserAgrementCallback);
    }

    public static void login() {
        LogUtils.d("login");
        // The isLogin flag is set to true before the login request is sent, whatever the request's
        // outcome.
        TempSDK.getInstance().isLogin = true;
        TempUser.getInstance().login();
    }

    public static String getOrientation() {
        return DevelopInfoUtils.getInstance().getOrientation();
    }

    public static void logout() {
        LogUtils.d("logout");
        // The anti-addiction timer is stopped before the logout request goes to TempUser.
        TempAntiAddiction.getInstance().stopTimer();
        TempUser.getInstance().logout();
    }

    public static void submitExtraData(UserExtraData extraData) {
        // Calling toString on the argument means a null extraData throws NullPointerException
        // before anything is passed on; orderAndPay, share and withdraw behave the same way.
        LogUtils.d("submitExtraData->" + extraData.toString());
        TempUser.getInstance().submitExtraData(extraData);
    }

    public static void exit() {
        LogUtils.d("exit");
        TempUser.getInstance().exit();
    }

    public static void orderAndPay(PayParams data) {
        LogUtils.d("orderAndPay->" + data.toString());
        // The results of this call and the next are not used; the payment request itself is made
        // by TempPay.
        TempSDK.getInstance().getIdentifyInfo();
        DevelopInfoUtils.getInstance().getCurrChannel();
        TempPay.getInstance().orderAndPay(data);
    }

    public static void share(ShareParams params) {
        LogUtils.d("share->" + params.toString());
        TempShare.getInstance().share(params);
    }

    public static boolean isIdentify() {
        LogUtils.d("isIdentify");
        return TempIdentify.getInstance().isIdentify();
    }

    public static boolean isAudlt() {
        LogUtils.d("isAudlt");
        return TempIdentify.getInstance().isAudlt();
    }

    public static int getApkVersionCode() {
        LogUtils.d("getApkVersionCode");
        return TempSDK.getInstance().getGameVersionCode();
    }

    public static String getApkVersionName() {
        LogUtils.d("getApkVersionName");
        return TempSDK.getInstance().getVersionName();
    }

    /**
     * 提现
     */
    public static void withdraw(WithdrawBean withdrawBean, @NonNull IWithdrawListener withdrawListener) {
        // Withdraw requests are logged at warn level, unlike the debug-level logs elsewhere in
        // this class.
        LogUtils.w("temp gamecenter withdraw ==> ", withdrawBean.toString());
        TempWithdraw.getInstance().withdraw(withdrawBean, withdrawListener);
    }

    /**
     * No log is written here; the check is left entirely to TempSDK.
     */
    public static void checkWXAuthorization(IAuthorizationListener authorizationListener) {
        TempSDK.getInstance().checkWXAuthorization(authorizationListener);
    }

    /**
     * 生命周期 调用
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d("onActivityResult");
        TempSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static void onBackPressed() {
        LogUtils.d("onBackPressed");
        TempSDK.getInstance().onBackPressed();
    }

    public static void onCreate() {
        LogUtils.d("onCreate");
        // getContext returns the activity TempSDK holds; when it is null, no status listener is
        // registered, but TempSDK.onCreate is still called.
        Activity activity = TempSDK.getInstance().getContext();
        if (activity != null) {
            // The listener only logs the activity's class name when the app moves to the
            // foreground or background.
            AppUtils.registerAppStatusChangedListener(activity, new SDKUtils.OnAppStatusChangedListener() {
                @Override
                public void onForeground() {
                    Log.i("TempSDK", "activity (" + (activity != null ? activity.getClass().getName() : "null") + ") foreground");
                }

                @Override
                public void onBackground() {
                    Log.i("TempSDK", "activity (" + (activity != null ? activity.getClass().getName() : "null") + ") background");
                }
            });
        }
        TempSDK.getInstance().onCreate();
    }

    public static void onStart() {
        LogUtils.d("onStart");
        TempSDK.getInstance().onStart();
    }

    public static void onPause() {
        LogUtils.d("onPause");
        TempSDK.getInstance().onPause();
    }

    public static void onResume() {
        LogUtils.d("onResume");
        TempSDK.getInstance().onResume();
    }

    public static void onNewIntent(Intent newIntent) {
        LogUtils.d("onNewIntent");
        TempSDK.getInstance().onNewIntent(newIntent);
    }

    public static void onStop() {
        LogUtils.d("onStop");
        TempSDK.getInstance().onStop();
    }

    public static void onDestroy() {
        LogUtils.d("onDestroy");
        // This unregisters the listener that onCreate registered on the same held activity, before
        // TempSDK tears down.
        Activity activity = TempSDK.getInstance().getContext();
        if (activity != null) {
            AppUtils.unregisterAppStatusChangedListener(activity);
        }
        TempSDK.getInstance().onDestroy();
    }

    public static void onRestart() {
        LogUtils.d("onRestart");
        TempSDK.getInstance().onRestart();
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        LogUtils.d("onConfigurationChanged");
        TempSDK.getInstance().onConfigurationChanged(newConfig);
    }

    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Permission results are forwarded without logging, so callers must pass the arrays
        // received by the activity unchanged.
        TempSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * This is an instance method, unlike the rest of the class, so it needs a TempGameCenter
     * object to call it.
     */
    public boolean isGranted(String permission) {
        return PermissionUtils.isGranted(permission);
    }

    public static String getLogicChannel(Context context) {
        return TempSDK.getInstance().getLogicChannel(context);
    }

}
