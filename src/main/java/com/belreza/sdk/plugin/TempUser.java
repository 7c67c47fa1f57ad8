/*
 * Routes user-account actions from the game to a user plugin obtained from PluginFactory, through
 * one lazily created shared instance. init must run before the other calls, because it sets
 * userPlugin and substitutes SimpleDefaultUser when the factory returns null. login, logout,
 * submitExtraData and exit first record their names with TempCheckUtils, so exit can verify that
 * the required calls were made. Plugin calls are posted to the main thread via runOnMainThread,
 * and SDK-level fallbacks replace logout and exit when the plugin reports no support for them.
 */
package com.belreza.sdk.plugin;

import android.widget.Toast;

import com.belreza.sdk.PluginFactory;
import com.belreza.sdk.TempSDK;
import com.belreza.sdk.bean.UserExtraData;
import com.belreza.sdk.helper.AlertDialogHelper;
import com.belreza.sdk.impl.SimpleDefaultUser;
import com.belreza.sdk.inter.IUser;
import com.belreza.sdk.subData.TempSubmitData;
import com.belreza.sdk.utils.LogUtils;
import com.belreza.sdk.utils.NetworkUtils;
import com.belreza.sdk.utils.TempAnalyticsUtils;
import com.belreza.sdk.utils.TempCheckUtils;

/**
 * api插件
 */
public class TempUser {
    /**
     * Created on the first getInstance call and shared by every caller afterwards.
     */
    private static TempUser instance;
    /**
     * Null until init runs, and never null after it, since init replaces a null factory result
     * with SimpleDefaultUser.
     */
    private IUser userPlugin;

    private TempUser() {

    }

    public void init() {
        // The object from initPlugin(1) is cast to IUser, and null means the factory produced no
        // plugin.
        userPlugin = (IUser) PluginFactory.getInstance().initPlugin(1);
        if (userPlugin == null) {
            userPlugin = new SimpleDefaultUser(TempSDK.getInstance().getContext());
            LogUtils.d("userPlugin = null");
        } else {
            LogUtils.d("userPlugin = " + userPlugin);
        }
    }

    public static TempUser getInstance() {
        if (instance == null) {
            instance = new TempUser();
        }
        return instance;
    }

    /**
     * Answers false before init, otherwise asks the plugin through isSupportMethod.
     */
    public boolean isSupport(String methodName) {
        return userPlugin == null ? false : userPlugin.isSupportMethod(methodName);
    }

    /**
     * 登录
     */
    public void login() {
        //网络监测
        if (!checkNetWork()) {
            // checkNetWork has already sent result code 0 through onResult, and returning here
            // means the login is neither recorded in the API list nor reported to analytics.
            Toast.makeText(TempSDK.getInstance().getContext(), "当前网络不可用，请检查网络！", Toast.LENGTH_LONG).show();
            return;
        }
        //对于login接口写入发送状态
        TempCheckUtils.getInstance().setApiList("login");
        //行为统计登录接口调用情况
        TempAnalyticsUtils.reportFunInvoked(TempAnalyticsUtils.ADDATA_TYPE_SDKLOGINAPI);

        // The SDK is re-initialised when no plugin is loaded or the isUpdate flag is set, and this
        // happens before the posted runnable reads userPlugin.
        if (userPlugin == null || TempSDK.getInstance().isUpdate) {
            TempSDK.getInstance().init(TempSDK.getInstance().getContext());
        }
        //在主线程中调用登录
        TempSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Runs later on the main thread and uses whatever userPlugin holds at that moment.
                userPlugin.login();
            }
        });
    }

    /**
     * 定制登录
     */
    public void login(final String customData) {
        // Before init the call is dropped silently, as are switchLogin and showAccountCenter.
        if (userPlugin != null) {
            TempSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    userPlugin.loginCustom(customData);
                }
            });
        }
    }

    /**
     * 切换账号
     */
    public void switchLogin() {
        if (userPlugin != null) {
            TempSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    userPlugin.switchLogin();
                }
            });
        }
    }

    /**
     * 账户绑定 ， 账户中心
     */
    public void showAccountCenter() {
        if (userPlugin != null) {
            TempSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    userPlugin.showAccountCenter();
                }
            });
        }
    }

    /**
     * 退出
     */
    public void logout() {
        //对于logout接口写入发送状态
        TempCheckUtils.getInstance().setApiList("logout");

        if (userPlugin != null) {
            TempSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Support is checked on the main thread, and without it the SDK reports result
                    // code 8 and calls onLogout itself, so the logout result still arrives.
                    if (isSupport("logout")) {
                        userPlugin.logout();
                    } else {
                        TempSDK.getInstance().onResult(8, "logout success!");
                        TempSDK.getInstance().onLogout();
                    }
                }
            });
        }
    }

    public void submitExtraData(final UserExtraData extraData) {
        TempCheckUtils.getInstance().setApiList("submitExtraData");
        // Invalid data is blocked only while the API-check dialog is enabled, and otherwise it is
        // still submitted, though "submitExtraData" is already recorded either way.
        if (!extraData.isRight() && TempCheckUtils.showApiCheckDialog()) {
            AlertDialogHelper.apiError("角色数据有误", "角色数据有误！具体信息请看日志！");
            return;
        }
        // TempSubmitData receives the data even when the plugin does not support submitExtraData.
        TempSubmitData.submitData(extraData);
        if (userPlugin != null && isSupport("submitExtraData")) {
            TempSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // A false result is logged and shown in an error dialog, and the submission is
                    // not retried.
                    boolean submitSuccess = userPlugin.submitExtraData(extraData);
                    if (!submitSuccess) {
                        final String title = "角色数据上传有误";
                        final String info = "请检查接入sdk的角色数据上传接口是否正确！";
                        LogUtils.e(title, info);
                        AlertDialogHelper.apiError(title, info);
                    }
                }
            });
        }
    }

    /**
     * 退出
     */
    public void exit() {
        //对于exit接口写入发送状态
        TempCheckUtils.getInstance().setApiList("exit");
        // "exit" is recorded before checkApiList runs, so it counts itself, and when the check
        // dialog is on and a required call is missing, exit stops after the warning.
        if (TempCheckUtils.showApiCheckDialog() && !TempCheckUtils.getInstance().checkApiList()) {
            final String hintMsg = "存在部分重要接口没调用，用“接口检查”为关键字查看打印日志！";
            AlertDialogHelper.apiError("API错误提示", hintMsg);
            return;
        }

        if (userPlugin != null) {
            TempSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (isSupport("exit")) {
                        userPlugin.exit();
                    } else {
                        // A plugin without exit support falls back to the SDK's own exit dialog
                        // with null arguments.
                        AlertDialogHelper.exitDialog(null, null);
                    }
                }
            });
        }
    }

    private boolean checkNetWork() {
        if (!NetworkUtils.isConnected()) {
            TempSDK.getInstance().onResult(0, "当前网络不可用");
            return false;
        }
        return true;
    }

    /**
     * Unlike the other actions, this runs on the caller's thread and does nothing before init.
     */
    public void postGiftCode(final String giftCode) {
        if (userPlugin != null){
            userPlugin.postGiftCode(giftCode);
        }
    }

}
