/*
 * Static facade that game code calls for setup, login, payment, logout, exit, the floating button,
 * identity checks, data submission and Activity lifecycle events. Every call is delegated to the
 * ISdk singleton. login, pay, logout, onStart, onPause, onResume, onNewIntent, onRestart and
 * onActivityResult first check isAllConfigReady and do nothing when it is false. share and
 * onCreate are empty, and the other methods always forward.
 */
package com.talletra.sdk.gamecenter;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.KeyEvent;

import com.talletra.sdk.common.interfaces.IExitListener;
import com.talletra.sdk.common.interfaces.IIPermissionListener;
import com.talletra.sdk.common.interfaces.IInitListener;
import com.talletra.sdk.common.utils.LogUtils;
import com.talletra.sdk.pay.bean.ChannelPayParam;
import com.talletra.sdk.pay.inter.PayCallBack;
import com.talletra.sdk.user.bean.ChannelSubmitParams;
import com.talletra.sdk.user.interfaces.ILoginListener;
import com.talletra.sdk.user.interfaces.ISwitchLoginListener;
import com.talletra.sdk.user.interfaces.TestPayListener;
import com.talletra.sdk.user.wx.inter.IWXAuthorizationListener;

public class ChannelGameCenter {

    public static void appData(Application application) {
        ISdk.getInstance().appData(application);
    }
    /**
     * 初始化sdk
     *
     * @param activity       activity
     * @param callback       app初始化回调
     * @param switchCallback app切换账号回调
     * @param testCallback   app提交测试数据回调
     */
    public static void initSdk(@NonNull final Activity activity,
                               IInitListener callback,
                               ISwitchLoginListener switchCallback,
                               TestPayListener testCallback,
                               IIPermissionListener iIPermissionListener

                               ) {
        // @NonNull is only an annotation, so a null activity still arrives here; the check only
        // keeps the log line from throwing, and the value is forwarded unchanged.
        LogUtils.w("ChannelGameCenter initSdk->", "activity:" + (activity != null ? activity.getClass().getName() : "null"));
        ISdk.getInstance().initSdk(activity, callback, switchCallback, testCallback, iIPermissionListener);
    }

    /**
     * 设置日志开关
     *
     * @param isDebug true 为开启
     *                false 为关闭
     */
    public static void setDebug(boolean isDebug) {
        ISdk.getInstance().setDebug(isDebug);
    }


    /**
     * 登录方法
     *
     * @param loginCallback
     */
    public static void login(ILoginListener loginCallback) {
        // When configuration is not ready nothing is called, so loginCallback gets no result and
        // no error.
        if (ISdk.getInstance().isAllConfigReady()) {
            ISdk.getInstance().login(loginCallback);
        }
    }

    /**
     * 支付
     *
     * @param payParam
     * @param payCallBack
     */
    public static void pay(ChannelPayParam payParam, PayCallBack payCallBack) {
        // As with login, a not-ready state drops the request, and payCallBack is never called.
        if (ISdk.getInstance().isAllConfigReady()) {
            ISdk.getInstance().pay(payParam, payCallBack);
        }
    }

    /**
     * 注销
     */
    public static void logout() {
        if (ISdk.getInstance().isAllConfigReady()) {
            ISdk.getInstance().logout();
        }
    }


    /**
     * 退出
     * @param callback
     */
    public static void exit(IExitListener callback) {
        // Forwarded without the readiness check, so exit reaches the SDK even before configuration
        // is ready.
        ISdk.getInstance().exit(callback);
    }

    /**
     * 显示悬浮窗
     */
    public static void showFloatButton() {
        ISdk.getInstance().showFloatButton();
    }

    /**
     * 隐藏悬浮窗
     */
    public static void hideFloatButton() {
        ISdk.getInstance().hideFloatButton();
    }




    /**
     * 分享（空实现）
     */
    public static void share() {
    }

    /**
     * 实名验证
     */
    public static void identify() {
        ISdk.getInstance().identify();
    }

    /**
     * @param sdkParams 提交数据
     */
    public static void submitExtraData(ChannelSubmitParams sdkParams) {
        ISdk.getInstance().submitExtraData(sdkParams);
    }

    public static int getActivityCount() {
      return ISdk.getInstance().getActivityCount();
    }

    //wx
    public static void showWeChatAuthorizationDialog(IWXAuthorizationListener wxAuthorizationListener) {
        ISdk.getInstance().showWeChatAuthorizationDialog(wxAuthorizationListener);
    }


    /*
    /////////////   activity 生命周期匹配
    */
    public static void onCreate() {
    }

    /**
     * Lifecycle forwarding is uneven: onStart, onPause, onResume, onNewIntent, onRestart and
     * onActivityResult are gated by isAllConfigReady. onStop, onDestroy and
     * onRequestPermissionsResult always forward, so the SDK can receive a stop or destroy without
     * a matching start.
     */
    public static void onStart() {
        if (ISdk.getInstance().isAllConfigReady()) {
            ISdk.getInstance().onStart();
        }
    }

    public static void onPause() {
        if (ISdk.getInstance().isAllConfigReady()) {
            ISdk.getInstance().onPause();
        }
    }

    public static void onResume() {
        if (ISdk.getInstance().isAllConfigReady()) {
            ISdk.getInstance().onResume();
        }
    }

    public static void onNewIntent(Intent intent) {
        if (ISdk.getInstance().isAllConfigReady()) {
            ISdk.getInstance().onNewIntent(intent);
        }
    }

    public static void onStop() {
        ISdk.getInstance().onStop();
    }

    public static void onDestroy() {
        ISdk.getInstance().onDestroy();
    }

    public static void onRestart() {
        if (ISdk.getInstance().isAllConfigReady()) {
            ISdk.getInstance().onRestart();
        }
    }

    /**
     * Only the Back key is handled: it calls exit and returns true so the event counts as
     * consumed. Any other key code returns false and nothing is called.
     */
    public static boolean onKeyDown(int keyCode, IExitListener callback) {
        boolean isBack = false;
        if(keyCode == KeyEvent.KEYCODE_BACK){
            exit(callback);
            isBack = true;
        }
        return isBack;
    }


    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(ISdk.getInstance().isAllConfigReady()){
            ISdk.getInstance().onActivityResult( requestCode,  resultCode,  data);
        }
    }


    public static void onRequestPermissionsResult(int requestCode,
                                                  @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Not gated by isAllConfigReady, so permission results are forwarded even while
        // configuration is incomplete; the log line follows the forward.
        ISdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtils.d("ChannelGameCenter onRequestPermissionsResult");
    }

}
