/*
 * Central singleton for the SDK. It runs app-level setup, validates and stores the channel init
 * arguments, runs a permission step, then initializes the user and pay centers and an update
 * check. appData(Application) posts the setup of utilities, SDK data, the manifest check and the
 * HTTP client to the main thread, and stores the check result in isSDKManifestOK. The
 * five-argument initSdk stores the activity, listeners and preferences, reads REQUEST_PERMISSION
 * and starts the permission flow. The branches shown here lead to the no-argument initSdk, which
 * relies on those stored fields, so the five-argument call must come first. Lifecycle callbacks
 * are forwarded to ChannelUserCenter and, for some events, to ChannelPayCenter.
 */
package com.talletra.sdk.gamecenter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.talletra.sdk.common.bean.SdkParam;
import com.talletra.sdk.common.constant.ChannelConstant;
import com.talletra.sdk.common.interfaces.IExitListener;
import com.talletra.sdk.common.interfaces.IIPermissionListener;
import com.talletra.sdk.common.interfaces.IInitListener;
import com.talletra.sdk.common.interfaces.ILifeCycle;
import com.talletra.sdk.common.utils.ActivityUtils;
import com.talletra.sdk.common.utils.AppConfigAdvUtil;
import com.talletra.sdk.common.utils.DownLoadUIUtils;
import com.talletra.sdk.common.utils.LogUtils;
import com.talletra.sdk.common.utils.PermissionUtils;
import com.talletra.sdk.common.utils.SDKCheckUtils;
import com.talletra.sdk.common.utils.SDKDataUtils;
import com.talletra.sdk.common.utils.SDKUtils;
import com.talletra.sdk.common.view.MessageTipAlertDialog;
import com.talletra.sdk.gamecenter.helper.PermissionHelper;
import com.talletra.sdk.pay.ChannelPayCenter;
import com.talletra.sdk.pay.bean.ChannelPayParam;
import com.talletra.sdk.pay.inter.PayCallBack;
import com.talletra.sdk.user.ChannelUserCenter;
import com.talletra.sdk.user.bean.ChannelSubmitParams;
import com.talletra.sdk.user.bean.ChannelUser;
import com.talletra.sdk.user.interfaces.ILoginListener;
import com.talletra.sdk.user.interfaces.ISwitchLoginListener;
import com.talletra.sdk.user.interfaces.TestPayListener;
import com.talletra.sdk.user.wx.inter.IWXAuthorizationListener;
import com.gz.utils.http.GzOkHttpClient;

import java.util.List;

/**
 * Implements ILifeCycle so the host Activity can pass its callbacks through this object.
 */
public class ISdk implements ILifeCycle {
    /**
     * Created lazily by getInstance and shared by every caller.
     */
    private static ISdk instance;
    private Activity mActivity;
    private ISwitchLoginListener mSwitchLoginListener;
    private TestPayListener mTestPayListener;
    /**
     * Set by the five-argument initSdk. It is passed to the user center and the update checker,
     * and reports init failures with code 0.
     */
    IInitListener mIInitListener;

    private IInitListener mInitListener;
    IIPermissionListener mPermissionListener;//用户授权反馈
    /**
     * Opened in the five-argument initSdk and handed to the user center and DownLoadUIUtils. It
     * stays null until that runs.
     */
    SharedPreferences preferences;

    private ISdk() {
    }

    /**
     * Takes the class lock on every call, so only the first caller creates the instance even when
     * threads race.
     */
    public static ISdk getInstance() {
        synchronized (ISdk.class) {
            if (instance == null) {
                instance = new ISdk();
            }
        }
        return instance;
    }

    /**
     * Bound to the main looper and created on first use in runOnUiThread.
     */
    private Handler mMainThreadHandler;

    /**
     * 检查清单文件是否ok
     */
    private boolean isSDKManifestOK = false;

    /**
     * 应用级初始化：日志开关、SDK数据、清单检查与Http工具
     */
    public void appData(final Application application) {
        // The work is posted even when called on the main thread. Until it runs, isSDKManifestOK
        // stays false, so isAllConfigReady returns false if called right after appData.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //优先应用程序参数配置
                SDKUtils.init(application);
                // Logging starts enabled here. setDebug can later turn output off through
                // controlLog.
                SDKUtils.initLog(true);
                SDKUtils.controlLog(true);
                //初始化SDK数据
                SDKDataUtils.initSDKData(application);
                //查询清单文件是否配置正确
                isSDKManifestOK = checkPermissionAndActivity(application);
                //实例化Http工具类
                GzOkHttpClient.getInstance().initOkHttpUtils();
            }
        });
    }


    /**
     * 检查Sdk所需的activity是否正常，清单文件是否在正常范围内
     */
    private boolean checkPermissionAndActivity(Context application) {
        // Becomes false if any of the manifest, user-activity or pay-activity checks fails.
        boolean returnResult = true;
        //判断清单文件是否ok
        boolean checkPermissionResult = SDKCheckUtils.getInstance().isSDKManifestOK(application);

        /** ***********检查配置 ********** **/
        //判断用户中心模块是否勾选了
        boolean moduleUser = false;
        // With no appData both modules count as enabled and get checked. With appData present, an
        // absent or false MODULE_USER skips the user activity check.
        if (ChannelConstant.appData != null) {
            if (ChannelConstant.appData.getBoolean("MODULE_USER", false)) {
                moduleUser = true;
            } else {
                moduleUser = false;
            }
        } else {
            //如果获取不到自定义参数，不影响正常操作
            moduleUser = true;
        }

        // Defaults to true so that a module that is not checked cannot fail the result.
        boolean checkUserSDKActivityResult = true;
        if (moduleUser) {
            //判断用户中心需要的activity配置完整
            checkUserSDKActivityResult = SDKCheckUtils.getInstance().checkActivitiesConfig(application, ChannelUserCenter.getInstance().getUserCenterAllActivities());
        }

        /** ***********检查支付配置***************** **/
        //判断支付模块是否勾选了
        boolean modulePay = false;
        if (ChannelConstant.appData != null) {
            if (ChannelConstant.appData.getBoolean("MODULE_PAY", false)) {
                modulePay = true;
            } else {
                modulePay = false;
            }
        } else {
            //如果获取不到自定义参数，不影响正常操作
            modulePay = true;
        }
        boolean checkPaySDKActivityResult = true;
        if (modulePay) {
            checkPaySDKActivityResult = SDKCheckUtils.getInstance().checkActivitiesConfig(application, ChannelPayCenter.getInstance().getPayCenterAllActivities());
        }

        // Example: manifest OK, user activities OK and MODULE_PAY false gives true. A missing pay
        // activity with MODULE_PAY true gives false.
        if (!checkPermissionResult || !checkUserSDKActivityResult || !checkPaySDKActivityResult) {
            returnResult = false;
        }
        return returnResult;
    }

    /**
     * 渠道初始化
     */
    public void initSdk(final Activity activity, final IInitListener initListener, final ISwitchLoginListener switchLoginListener, final TestPayListener testPayListener,
                 final IIPermissionListener iPermissionListener) {

        // Validation runs inside the posted runnable, so failures are reported later through
        // initListener, not when this method returns.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("channel sdk ==>", "initSdk");
                //验证参数合法性
                if (initListener == null) {
                    // Without an init listener nothing is stored and no callback fires; only a log
                    // line is written.
                    LogUtils.e("initSdk", "initListener参数为空");
                    return;
                } else {
                    mIInitListener = initListener;
                    mPermissionListener = iPermissionListener;
                }

                // The init listener is checked first so that it can report this failure with code
                // 0.
                if (activity == null) {
                    LogUtils.e("initSdk", "activity参数为空");
                    mIInitListener.initListener(0, "初始化失败，activity参数为空");
                    return;
                } else {
                    mActivity = activity;
                }

                if (switchLoginListener == null) {
                    LogUtils.e("initSdk", "switchLoginListener null");
                    mIInitListener.initListener(0, "初始化失败，ISwitchLoginListener 不能为空");
                    return;
                } else {
                    mSwitchLoginListener = switchLoginListener;
                }
                // Not validated and may be null. It is stored as given and later passed to the
                // user center.
                mTestPayListener = testPayListener;

                // Opened before the permission step because the no-argument initSdk passes these
                // preferences on.
                preferences = activity.getSharedPreferences(ChannelConstant.SHAREDPREFERENCES_CACHE_NAME, Context.MODE_PRIVATE);
                //请求权限；
                int requestPermission = 0;
                // Stays 0 when appData or the key is missing. Any value other than 1 or 2 skips
                // the request and goes straight to initialization.
                if (ChannelConstant.appData != null) {
                    if (ChannelConstant.appData.containsKey(ChannelConstant.REQUEST_PERMISSION)) {
                        requestPermission = ChannelConstant.appData.getInt(ChannelConstant.REQUEST_PERMISSION);
                    }
                }
                LogUtils.d("示例申请权限");
                requestPermission(requestPermission);
            }
        });
    }

    /**
     * 渠道初始化
     */
    public void initSdk() {
        // Reads mActivity, preferences and the listeners set by the five-argument initSdk. Called
        // from the permission outcomes and from the warning dialog paths.
        Log.d("channel sdk ==>", "init sdk 222");
        LogUtils.d("init sdk 222");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppConfigAdvUtil.addLoadEnterApp(mActivity);
                //初始化用户中心
                ChannelUserCenter.getInstance().initUserCenter(mActivity, preferences, mIInitListener, mSwitchLoginListener, mTestPayListener);
                //初始化支付中心
                ChannelPayCenter.getInstance().initPayCenter(mActivity);
                //实例化管理类，进行版本更新检测
                try {
                    // Any exception while building the checker, running the update check or
                    // registering the broadcast is printed and swallowed. The user and pay centers
                    // initialized above stay in place.
                    downLoadUI = new DownLoadUIUtils(mActivity, mIInitListener, preferences, null);
                    downLoadUI.CheckUpData();
                    ChannelUserCenter.getInstance().initBroadcast(downLoadUI);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Holds the checker from the latest no-argument initSdk; each call replaces it.
     */
    DownLoadUIUtils downLoadUI;

    /**
     * Changes only log output. Log initialization itself happens in appData.
     */
    public void setDebug(boolean isDebug) {
        SDKUtils.controlLog(isDebug);
    }

    /**
     * 判断是否所有配置正常
     */
    public boolean isAllConfigReady() {
        // Missing init params give false whatever the manifest check found.
        if (ChannelConstant.initParams == null) {
            Log.e("channel sdk ==>", "初始化参数为空");
            return false;
        } else {
            if (isSDKManifestOK) {
                return true;
            } else {
                Log.e("channel sdk ==>", "配置出现异常");
                return false;
            }
        }
    }

    /**
     * Login, pay, logout, extra data, exit, identify and the float button are plain delegates to
     * the user or pay center singletons.
     */
    public void login(ILoginListener iLoginListener) {
        ChannelUserCenter.getInstance().login(iLoginListener);
    }

    public void pay(ChannelPayParam channelPayParam, PayCallBack payCallBack) {
        ChannelPayCenter.getInstance().pay(channelPayParam, payCallBack);
    }

    public void logout() {
        ChannelUserCenter.getInstance().logout();
    }

    public void submitExtraData(ChannelSubmitParams sdkParams) {
        ChannelUserCenter.getInstance().submitExtraData(sdkParams);
    }

    public void exit(IExitListener exitListener) {
        ChannelUserCenter.getInstance().exit(exitListener);
    }

    /**
     * 实名认证；
     */
    public void identify() {
        ChannelUserCenter.getInstance().identify();
    }

    /**
     * 展示悬浮窗按钮。
     */
    public void showFloatButton() {
        ChannelUserCenter.getInstance().showFloatButton();
    }

    public void hideFloatButton() {
        ChannelUserCenter.getInstance().hideFloatButton();
    }

    /**
     * A null activity list is counted as zero.
     */
    public int getActivityCount() {
        return SDKUtils.getActivityList() != null ? SDKUtils.getActivityList().size() : 0;
    }

    /**
     * Start, restart and stop go only to the user center. Resume, pause and destroy also reach the
     * pay center.
     */
    @Override
    public void onStart() {
        ChannelUserCenter.getInstance().onStart();
    }

    @Override
    public void onRestart() {
        ChannelUserCenter.getInstance().onRestart();
    }

    @Override
    public void onResume() {
        ChannelUserCenter.getInstance().onResume();
        ChannelPayCenter.getInstance().onResume();
    }

    @Override
    public void onPause() {
        ChannelUserCenter.getInstance().onPause();
        ChannelPayCenter.getInstance().onPause();
    }

    @Override
    public void onStop() {
        ChannelUserCenter.getInstance().onStop();
    }

    @Override
    public void onDestroy() {
        ChannelUserCenter.getInstance().onDestroy();
        ChannelPayCenter.getInstance().onDestroy();
    }

    /**
     * Activity results, permission results and new intents are forwarded only to the user center.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ChannelUserCenter.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ChannelUserCenter.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onNewIntent(Intent intent) {
        ChannelUserCenter.getInstance().onNewIntent(intent);
    }

    //***********************************
    // 用户自定义的方法
    //***********************************

    public void runOnUiThread(Runnable runnable) {
        // A null runnable is ignored. A non-null one is always posted, never run inline, so it
        // executes after the current main-thread message.
        if (runnable != null) {
            if (mMainThreadHandler == null) {
                mMainThreadHandler = new Handler(Looper.getMainLooper());
            }
            mMainThreadHandler.post(runnable);
        }
    }

    /**
     * 获取初始化参数；
     */
    public SdkParam getInitParam() {
        // Returns the shared static field, which may be null; isAllConfigReady checks for that.
        return ChannelConstant.initParams;
    }

    /**
     * 获取用户信息
     */
    public ChannelUser getUser() {
        return ChannelUserCenter.getInstance().getChannelUser();
    }

    /**
     * 申请Android 6.0之后的新增申请权限
     */
    private void requestPermission(int requestPermission) {
        // Mode 1 asks PermissionUtils for the channel SDK's denied permissions and mode 2 for all
        // denied permissions. Any other mode leaves the list null.
        List<String> deniedPermissionList = null;
        if (requestPermission == 1) {
            deniedPermissionList = PermissionUtils.getChannelSDKDeniedPermissions();
        }
        if (requestPermission == 2) {
            deniedPermissionList = PermissionUtils.getDeniedPermissions();
        }
        // A null or empty list reports false to the permission listener and initializes at once,
        // without showing a request.
        if (deniedPermissionList != null && deniedPermissionList.size() > 0) {
            if (deniedPermissionList.size() > 0) {
                final List<String> temp = deniedPermissionList;
                // The system request is posted to the main thread again, one message after the
                // init runnable.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PermissionHelper.request(mActivity, new PermissionHelper.OnPermissionGrantedListener() {
                            @Override
                            public void onPermissionGranted() {
                                // Reports false to the permission listener, then continues to the
                                // no-argument initSdk.
                                mPermissionListener.permissionListener(false);
                                initSdk();
                            }
                        }, new PermissionHelper.OnPermissionDeniedListener() {
                            @Override
                            public void onPermissionDenied(List<String> deniedPermissionList) {
                                // Any non-null denied list goes to the second request. Only a null
                                // list reports false and initializes directly.
                                if (deniedPermissionList != null && deniedPermissionList.size() >= 0) {
                                    requestPermissionAgain(deniedPermissionList);
                                } else {
                                    mPermissionListener.permissionListener(false);
                                    initSdk();
                                }
                            }
                        }, mPermissionListener, temp.toArray(new String[temp.size()]));
                    }
                });

            } else {
                mPermissionListener.permissionListener(false);
                initSdk();
            }
        } else {
            mPermissionListener.permissionListener(false);
            initSdk();
        }
    }

    public void requestPermission(Activity activity) {

    }

    /**
     * 系统弹窗权限提示，当前直接进行初始化
     */
    public void showWarningSystemDialogPermissionDialog(Activity activity) {
        // Shows no dialog and goes straight to the no-argument initialization.
        Log.w("channel sdk ==>", "showWarningSystemDialogPermissionDialog");
        initSdk();
    }

    /**
     * The list must be non-null because it is converted to an array. A grant here calls initSdk
     * without notifying the permission listener, unlike the first round.
     */
    public void requestPermissionAgain(List<String> deniedPermissionList) {
        LogUtils.i("requestPermissionAgain");
        //不在提示的权限再次申请；
        PermissionHelper.requestAgain(mActivity, new PermissionHelper.OnPermissionGrantedListener() {
            @Override
            public void onPermissionGranted() {
                //可以进行业务处理;
                initSdk();
            }
        }, new PermissionHelper.OnPermissionDeniedListener() {
            @Override
            public void onPermissionDenied(List<String> deniedPermissionList) {
                //如果被再次拒绝；
                if (deniedPermissionList != null && deniedPermissionList.size() >= 0) {
                    // A second denial shows the closing dialog, which still initializes once
                    // confirmed.
                    showCloseDialogRefusePermission();
                } else {
                    //正常情况不会走到这个地方
                    LogUtils.w("deniedPermissionList 为空，或者个数为零");
                    initSdk();
                }
            }
        }, mPermissionListener, deniedPermissionList.toArray(new String[deniedPermissionList.size()]));
    }

    public void showCloseDialogRefusePermission() {
        LogUtils.w("showCloseDialogRefusePermission");
        // Needs mActivity from the five-argument initSdk. Confirming dismisses the dialog and then
        // initializes the SDK without the denied permissions.
        new MessageTipAlertDialog(mActivity)
                .setTitleText("温馨提示")
                .setContentText("由于游戏缺少相关权限的授权，将无法正常运行！用户可以重启游戏或手动到设置界面进行授权。")
                .setConfirmText("确定")
                .setConfirmClickListener(new MessageTipAlertDialog.OnMessageTipClickListener() {
                    @Override
                    public void onClick(MessageTipAlertDialog dialog) {
                        dialog.dismissWithAnimation();
                        initSdk();
                    }
                })
                .show();
    }

    /**
     * 退出
     */
    public void exit() {
        // Finishes the tracked activities, then the stored activity, then ends the process with
        // status 0. mActivity must have been set by initSdk before this is called.
        ActivityUtils.finishAllActivities();
        mActivity.finish();
        System.exit(0);
    }

    /**
     * 展示微信授权弹窗
     */
    public void showWeChatAuthorizationDialog(IWXAuthorizationListener wxAuthorizationListener) {
        // Delegates the authorization dialog and its listener to the user center.
        ChannelUserCenter.getInstance().showWeChatAuthorizationDialog(wxAuthorizationListener);
    }

}
