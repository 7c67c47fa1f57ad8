/*
 * Singleton bridge between the host TempSDK and the channel game center; it moves an inherited
 * state field through default, initing, inited, login and logined. initSDK stores the activity,
 * starts the OAID lookup and reads the version name. One second later, on the UI thread, it
 * initializes the game center, passing this object four times as listener. Channel callbacks for
 * init, login, switch, logout, exit and permission update the state and report numeric result
 * codes to TempSDK. A login requested before init succeeds is held in hasLoginRequest and replayed
 * on success. Payments are built from PayParams plus the cached login bean, and lifecycle events
 * reach the game center through an activity callback registered during init.
 */
package com.belreza.sdk.mw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.talletra.sdk.common.constant.ChannelConstant;
import com.talletra.sdk.common.interfaces.IExitListener;
import com.talletra.sdk.common.interfaces.IIPermissionListener;
import com.talletra.sdk.common.interfaces.IInitListener;
import com.talletra.sdk.common.report.ReportManager;
import com.talletra.sdk.common.utils.AppConfigAdvUtil;
import com.talletra.sdk.gamecenter.ChannelGameCenter;
import com.talletra.sdk.pay.bean.ChannelPayParam;
import com.talletra.sdk.pay.bean.ChannelPayResult;
import com.talletra.sdk.pay.inter.PayCallBack;
import com.talletra.sdk.user.bean.ChannelLoginBean;
import com.talletra.sdk.user.bean.ChannelSubmitParams;
import com.talletra.sdk.user.interfaces.ILoginListener;
import com.talletra.sdk.user.interfaces.ISwitchLoginListener;
import com.talletra.sdk.user.interfaces.TestPayListener;
import com.google.gson.Gson;
import com.kwai.monitor.log.TurboAgent;
import com.qq.gdt.action.ActionUtils;
import com.belreza.sdk.SDKTools;
import com.belreza.sdk.TempSDK;
import com.belreza.sdk.bean.InitResult;
import com.belreza.sdk.bean.PayParams;
import com.belreza.sdk.bean.PayResult;
import com.belreza.sdk.bean.SDKParams;
import com.belreza.sdk.bean.UserExtraData;
import com.belreza.sdk.inter.IActivityCallback;
import com.belreza.sdk.utils.LogUtils;
import com.belreza.sdk.utils.NetworkUtils;
import com.belreza.sdk.utils.SDKUtils;

/**
 * Serves as its own init, login, switch-login, exit, test-pay and permission listener, so every
 * channel callback lands in this one object.
 */
public class ChannelSdk extends com.belreza.sdk.ChannelSdk implements
        ILoginListener,
        IExitListener,
        IInitListener,
        ISwitchLoginListener,
        TestPayListener,
        IIPermissionListener {

    public static final String LOG_TAG = "channelmw sdk ==>";
    public static final String SDK_NAME = "channel";
    private static ChannelSdk instance;
    private Activity mActivity;
    /**
     * Set by a successful login, cleared by outlog and switchLogin, and read when building pay
     * parameters.
     */
    private ChannelLoginBean mChannelLoginBean;
    /**
     * Meta-data key built at class load from the uppercased prefix plus "_SDK_VERSION_NAME";
     * parseSDKParams looks it up.
     */
    private static final String CHANNEL_SDK_VERSION_NAME = "yqfm".toUpperCase() + "_SDK_VERSION_NAME";
    private String mChannelSDKVersionName;

    /**
     * Filled asynchronously by the identifier callback in initOaid; it stays empty below Android
     * 9, when OAID_NOT_INIT is set, or when the supplier is null.
     */
    public String mOaid = "";

    /**
     * Creates the single instance lazily; the synchronized recheck stops two threads from both
     * constructing one.
     */
    public static ChannelSdk getInstance() {
        if (instance == null) {
            synchronized (ChannelSdk.class) {
                if (instance == null) {
                    instance = new ChannelSdk();
                }
            }
        }
        return instance;
    }

    private ChannelSdk() {
        // A new instance starts in StateDefault, so login is deferred until the channel reports
        // init success.
        state = SDKState.StateDefault;
    }

    /**
     * Set when login() arrives before init success; the success branch of initListener replays
     * login() and then clears it.
     */
    private boolean hasLoginRequest = false;
    private boolean isGDTOnResume = false;
    private boolean isGDTOnApplicationCreate = false;

    @Override
    public String[] initSDK(Activity activity, final SDKParams sdkParams) {

        AppConfigAdvUtil.getFunctionSwitch(activity);
        state = SDKState.StateIniting;
        // Clearing the flag here drops any login request left pending from an earlier init
        // attempt.
        hasLoginRequest = false;
        mActivity = activity;
        // mActivity has to be assigned before this call, because the OAID callback initializes
        // ReportManager with mActivity.
        initOaid(mActivity);
        parseSDKParams(sdkParams);

        initSdk(activity);

        return new String[]{
                "login",
                "logout",
                "exit",
                "submitExtraData",
        };
    }


    @Override
    public void parseSDKParams(SDKParams sdkParams) {
        // A missing key yields "1.0.0"; the value later becomes platformVersion in the login
        // result string.
        mChannelSDKVersionName = sdkParams.contains(CHANNEL_SDK_VERSION_NAME) ? sdkParams.getString(CHANNEL_SDK_VERSION_NAME) : "1.0.0";
    }

    @Override
    protected void initSdk(Activity activity) {
        ReportManager.getInstance().init(mActivity);
        setAllSdkListener();
        // Game center init is deferred 1000 ms on the UI thread, and its outcome arrives later
        // through initListener; calls to login() before then are queued through hasLoginRequest.
        SDKUtils.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                ChannelGameCenter.initSdk(mActivity, ChannelSdk.this,
                        ChannelSdk.this, ChannelSdk.this, ChannelSdk.this);
            }
        }, 1000);

    }

    @Override
    public void setAllSdkListener() {
        // Registers one callback with TempSDK that forwards activity lifecycle events to the game
        // center; resume and pause also go to ReportManager.
        TempSDK.getInstance().setActivityCallback(new IActivityCallback() {
            @Override
            public void onCreate() {

            }

            @Override
            public void onStart() {
                ChannelGameCenter.onStart();

            }

            @Override
            public void onRestart() {
                ChannelGameCenter.onRestart();
            }

            @Override
            public void onResume() {
                ChannelGameCenter.onResume();
                ReportManager.getInstance().onResume(mActivity);

                LogUtils.w("Activity个数：" + SDKUtils.getActivityList().size());
            }

            @Override
            public void onPause() {
                ChannelGameCenter.onPause();
                ReportManager.getInstance().onPause(mActivity);
            }

            @Override
            public void onNewIntent(Intent intent) {
                ChannelGameCenter.onNewIntent(intent);
            }

            @Override
            public void onRequestPermissionsResult(int reqCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
                ChannelGameCenter.onRequestPermissionsResult(reqCode, permissions, grantResults);
                LogUtils.d("onRequestPermissionsResult============");
            }

            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                // Only the key code and this object are passed on, not the KeyEvent, and the game
                // center's return value decides whether the key is consumed.
                return ChannelGameCenter.onKeyDown(keyCode, ChannelSdk.this);
            }

            @Override
            public void onStop() {
                ChannelGameCenter.onStop();
            }

            @Override
            public void onDestroy() {
                // Destroy puts the state back to StateDefault, the same value a failed init sets.
                state = SDKState.StateDefault;
                ChannelGameCenter.onDestroy();
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {

            }

            @Override
            public void onBackPressed() {

            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                ChannelGameCenter.onActivityResult(requestCode, resultCode, data);
            }
        });

    }

    @Override
    public void login() {
        LogUtils.d("login 11111111");
        // When offline, checkNetwork has already reported code 0, and the request is not queued.
        if (!checkNetwork()) {
            return;
        }
        // Compares enum ordinals, so any state declared before StateInited counts as not ready,
        // and the request is remembered instead of sent.
        if (state.ordinal() < SDKState.StateInited.ordinal()) {

            Log.w(LOG_TAG, "channel sdk 还没有初始化成功");
            hasLoginRequest = true;
            return;
        }
        LogUtils.w("state:" + state);
        // The state moves to StateLogin before the channel call; loginListener later sets
        // StateLogined on success or StateInited on failure.
        state = SDKState.StateLogin;
        ChannelGameCenter.login(this);
        ReportManager.getInstance().init(mActivity);
    }

    @Override
    public void pay(final PayParams payParams) {


        if (!checkNetwork()) {
            return;
        }

        // getChannelPayParam returns null only for a null PayParams, and that case is reported to
        // the host as code 11.
        ChannelPayParam payParam = getChannelPayParam(payParams);

        if (payParam == null) {
            TempSDK.getInstance().onResult(11, "支付参数不能为空");
            return;
        }
        LogUtils.w("ChannelMWSDK channelPayParams:", payParams.toString());

        ChannelGameCenter.pay(payParam, new PayCallBack() {
            @Override
            public void onPaySuccess(ChannelPayResult payResult) {
                // The host result is built from the original PayParams, and the channel's result
                // is serialized to JSON by Gson as the extension.
                PayResult result = new PayResult();
                result.setProductID(payParams.getProductId());
                result.setProductName(payParams.getProductName());
                Gson gson = new Gson();
                String json = gson.toJson(payResult);
                result.setExtension(json);
                // Code 10 is reported before the PayResult itself is delivered.
                TempSDK.getInstance().onResult(10, "channelsdk pay success");
                TempSDK.getInstance().onPayResult(result);

                // The amount is multiplied by 100 before reporting, so an amount of 6 becomes 600;
                // the pay way is turned into a string by concatenation.
                ReportManager.getInstance().pay(payParams.getOrderID(), payParams.getProductName(), payParams.getProductDesc(), payParams.getProductId(), payResult.getBuyNum(), payResult.getPayChannel(), payResult.getAmount() * 100, payParams.getPayWay() + "");
            }

            @Override
            public void onPayFail(String msg) {
                LogUtils.w(msg);
                // The channel's failure message is only logged, and the host receives code 11 with
                // a fixed text.
                TempSDK.getInstance().onResult(11, "channelsdk pay fail");
            }
        });
    }


    @Override
    public void logout() {

        if (!checkNetwork()) {
            return;
        }
        // The logged-out state change happens later, in outlog, not here.
        ChannelGameCenter.logout();
    }

    @Override
    public void exit() {
        // The outcome arrives in ExitListener: 1 reports code 33 and onExitResult with the state
        // back at StateInited, while 0 reports code 34.
        ChannelGameCenter.exit(this);
    }

    @Override
    public boolean submitExtraData(UserExtraData userExtraData) {
        ChannelSubmitParams submitParams = new ChannelSubmitParams();
        ChannelGameCenter.submitExtraData(submitParams);
        return true;
    }

    @Override
    public String getOrderExtension() {
        return null;
    }

    /*==============================================回调监听=====================================================*/


    @Override
    public void initListener(int code, String msg) {
        LogUtils.w("init listener", "code:" + code, "msg:" + msg);
        // Code 0 resets the state and reports code 2 on the calling thread; code 1 is handled on
        // the main thread; other codes are ignored.
        switch (code) {
            case 0:
                Log.d(LOG_TAG, "channel sdk init fail");
                state = SDKState.StateDefault;
                TempSDK.getInstance().onResult(
                        2, "channel sdk init fail");
                break;
            case 1:

                // The success path runs on the main thread, so the switch to StateInited and any
                // replayed login both happen there.
                TempSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d(LOG_TAG, "channel sdk init success");
                        state = SDKState.StateInited;
                        InitResult result = new InitResult(false);
                        TempSDK.getInstance().onInitResult(result);
                        Log.d(LOG_TAG, "channel sdk init success 22 =initResult" + result);

                        TempSDK.getInstance().onResult(
                                1, "channel sdk init success");
                        // a login requested before init finished is replayed now
                        if (hasLoginRequest) {
                            LogUtils.w("重新调用登录方法");
                            // Because the state is now StateInited, login() goes ahead instead of
                            // re-queueing; if the network check fails, the request is lost, since
                            // the flag is cleared right after.
                            login();
                            hasLoginRequest = false;
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void outlog() {
        Log.d(LOG_TAG, "sdk logout success");
        // Logout returns the state to StateInited, not StateDefault, so a new login goes straight
        // to the channel without another init.
        state = SDKState.StateInited;
        mChannelLoginBean = null;
        TempSDK.getInstance().onResult(
                8,
                "channel sdk logout success");
        TempSDK.getInstance().onLogout();
    }

    @Override
    public void switchLogin(int i, ChannelLoginBean channelLoginBean) {
        // Handled exactly like outlog: the state goes back to StateInited, the cached bean is
        // cleared, code 8 is reported and onLogout is called.
        Log.d(LOG_TAG, "sdk logout success");
        state = SDKState.StateInited;
        mChannelLoginBean = null;
        TempSDK.getInstance().onResult(
                8,
                "channel sdk logout success");
        TempSDK.getInstance().onLogout();
    }

    @Override
    public void loginListener(int code, ChannelLoginBean channelLoginBean) {
        // Code 0 reports code 5 and returns the state to StateInited; code 1 caches the bean and
        // reports code 4; any other code leaves the state at StateLogin.
        switch (code) {
            case 0:
                state = SDKState.StateInited;
                TempSDK.getInstance().onResult(
                        5,
                        "channel sdk login fail");
                break;

            case 1:
                state = SDKState.StateLogined;
                mChannelLoginBean = channelLoginBean;
                // For example, session "abc" with version "2.1" gives
                // sessionId=abc&channelSVCode=1.0.0&platformVersion=2.1; channelSVCode is always
                // the fixed "1.0.0".
                String result = "sessionId=" + channelLoginBean.getSessionId() + "&channelSVCode=1.0.0" + "&platformVersion=" + mChannelSDKVersionName;

                LogUtils.i("loginListener", "ChannelLoginBean:" + mChannelLoginBean.toString(), "result:" + result);

                TempSDK.getInstance().onResult(
                        4,
                        "channel sdk login success");
                TempSDK.getInstance().onLoginResult(result);
                // The uid is turned into a string by concatenating it with an empty string.
                ReportManager.getInstance().login(mChannelLoginBean.getMethod(), channelLoginBean.getUid() + "");
                break;
            default:
                break;

        }
    }

    @Override
    public void ExitListener(int keyCode) {
        switch (keyCode) {
            case 0:
                Log.w(LOG_TAG, "channel sdk exit failed");
                TempSDK.getInstance().onResult(34, "channel sdk exit failed");
                break;
            case 1:
                state = SDKState.StateInited;
                TempSDK.getInstance().onResult(33, "channel sdk exit success");
                TempSDK.getInstance().onExitResult();
                break;
            default:
                break;
        }
    }

    /**
     * Each network-gated call reports code 0 with a message when offline, then gets false back so
     * it can abort.
     */
    private boolean checkNetwork() {
        boolean result = NetworkUtils.isConnected();

        if (!result) {
            TempSDK.getInstance().onResult(0, "当前网络不可用");
        }
        return result;
    }


    private ChannelPayParam getChannelPayParam(PayParams payParams) {
        if (payParams == null) {
            return null;
        }
        ChannelPayParam payParam = new ChannelPayParam();
        // Before any login, mChannelLoginBean is null, so uid, account and session are sent as
        // empty strings.
        payParam.setUid(mChannelLoginBean != null ? mChannelLoginBean.getUid() + "" : "");
        payParam.setAccount(mChannelLoginBean != null ? mChannelLoginBean.getUserName() : "");
        payParam.setSessionId(mChannelLoginBean != null ? mChannelLoginBean.getSessionId() : "");
        // The amount is unit price times quantity, so a price of 6 with 3 items gives 18.
        payParam.setAmount(payParams.getPrice() * payParams.getBuyNum());
        payParam.setProductId(payParams.getProductId());
        payParam.setProductName(payParams.getProductName());
        payParam.setProductDesc(payParams.getProductDesc());
        payParam.setCpOrderNo(payParams.getOrderID());

        payParam.setRoleId(payParams.getRoleId());
        payParam.setRoleName(payParams.getRoleName());
        payParam.setServerId(payParams.getServerId());


        return payParam;
    }

    @Override
    public void testPayBack() {
        LogUtils.d("testPayBack====");

        // A fixed sample purchase is fired to each ad SDK whose switch is on in
        // ChannelConstant.initParams; the switches are independent, so from zero to three events
        // are sent.
        if (ChannelConstant.initParams.isOpenAdTx()) {
            LogUtils.d("testPayBack====isOpenAdTx");
            ActionUtils.onPurchase("测试装备", "测试宝剑", "测试大宝剑", 1, "微信支付", "CNY", 500, true);
        }

        if (ChannelConstant.initParams.isOpenJl()) {
            LogUtils.d("testPayBack====isOpenJl");
            GameReportHelper.onEventPurchase("测试装备", "测试宝剑", "测试巨量大宝剑", 1, "微信支付", "¥", true, 5);
        }

        if (ChannelConstant.initParams.isOpenKuaishou()) {
            LogUtils.d("testPayBack====isOpenKuaishou");
            TurboAgent.onPay(5.0);
        }
    }

    private void initJLSDK() {

        InitConfig config = new InitConfig(ChannelConstant.initParams.getJlAppid(), ChannelConstant.initParams.getJlChannel());
        config.setUriConfig(0);
        config.setLogger(new ILogger() {
            @Override
            public void log(String s, Throwable throwable) {

            }
        });
        config.setEnablePlay(true);
        config.setAutoStart(true);
        config.setAutoTrackEnabled(true);

        AppLog.init(mActivity, config);
    }


    @Override
    public void permissionListener(boolean isGranted) {
        Log.e("TAG", "isPermission===========" + isGranted);
        // Only a granted permission triggers ReportManager init; a denial is just logged.
        if (isGranted) {
            ReportManager.getInstance().init(mActivity);
        }
    }

    private void initOaid(Context context) {


        LogUtils.d("初始化oaid");


        // Below Android 9 the OAID lookup is skipped entirely, and mOaid stays empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

            // Any non-empty OAID_NOT_INIT meta-data value disables the lookup, the same rule the
            // proxy application applies.
            boolean oaidNotInit = !TextUtils.isEmpty(SDKTools.getMetaData(context, "OAID_NOT_INIT"));


            if (oaidNotInit) {
                return;
            }
            LogUtils.d("zw 获取oaid");

            MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                    // A null supplier leaves mOaid and the shared init params unchanged.
                    if (idSupplier == null) {

                        LogUtils.d("oaid idSupplier==null ");

                        return;
                    }

                    mOaid = idSupplier.getOAID();
                    // The OAID is stored both in this object and in ChannelConstant.initParams,
                    // and then ReportManager.init runs again with mActivity.
                    ChannelConstant.initParams.setOaid(mOaid);
                    LogUtils.d("oaid = " + mOaid);
                    LogUtils.d("zw get oaid = " + mOaid);

                    ReportManager.getInstance().init(mActivity);

                }
            });

        }
    }
}
