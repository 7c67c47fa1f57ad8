/*
 * Central singleton that connects a game app to its channel, login, payment and analytics plugins
 * and relays their results to registered listeners. Setup runs in a fixed order.
 * onAppAttachBaseContext loads the developer config, manifest metadata and proxy application
 * classes. appCreate then calls onProxyCreate on those classes. init(Activity) records the
 * activity, may request permissions on the main thread, posts device info, fetches URLs and starts
 * each plugin. Results arrive through onInitResult, onAuthResult, onPayResult, onLogout and
 * onExitResult, which fan out to every ITempSDKListener. Activity lifecycle calls are recorded
 * with TempCheckUtils and forwarded to IActivityCallback instances, while the uid and token kept
 * here gate the WX withdrawal authorization check.
 */
package com.belreza.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.bytedance.hume.readapk.HumeSDK;
import com.gz.sdk.channel.ChannelManager;
import com.kwai.monitor.payload.TurboHelper;
import com.belreza.sdk.antiaddiction.TempAntiAddiction;
import com.belreza.sdk.bean.InitResult;
import com.belreza.sdk.bean.PayResult;
import com.belreza.sdk.bean.SDKParams;
import com.belreza.sdk.bean.UToken;
import com.belreza.sdk.bean.WXWithdrawalSettingBean;
import com.belreza.sdk.constant.TempConstants;
import com.belreza.sdk.deviceInfor.TempPostDeviceInfo;
import com.belreza.sdk.helper.PermissionDialogHelper;
import com.belreza.sdk.helper.PermissionHelper;
import com.belreza.sdk.identify.IdentifyInfo;
import com.belreza.sdk.impl.HWGameActivity;
import com.belreza.sdk.inter.IActivityCallback;
import com.belreza.sdk.inter.IApplicationListener;
import com.belreza.sdk.inter.IAuthorizationListener;
import com.belreza.sdk.inter.ITempSDKListener;
import com.belreza.sdk.permission.PermissionUtils;
import com.belreza.sdk.plugin.TempAnalytics;
import com.belreza.sdk.plugin.TempDownload;
import com.belreza.sdk.plugin.TempIdentify;
import com.belreza.sdk.plugin.TempPay;
import com.belreza.sdk.plugin.TempPermission;
import com.belreza.sdk.plugin.TempPush;
import com.belreza.sdk.plugin.TempShare;
import com.belreza.sdk.plugin.TempUser;
import com.belreza.sdk.plugin.TempWithdraw;
import com.belreza.sdk.privacy.ZW2UserAgrementCallback;
import com.belreza.sdk.utils.ActivityUtils;
import com.belreza.sdk.utils.DevelopInfoUtils;
import com.belreza.sdk.utils.DeviceInfo;
import com.belreza.sdk.utils.LogUtils;
import com.belreza.sdk.utils.PhoneUtils;
import com.belreza.sdk.utils.PreferenceUtil;
import com.belreza.sdk.utils.SDKUtils;
import com.belreza.sdk.utils.TempAnalyticsUtils;
import com.belreza.sdk.utils.TempCheckUtils;
import com.belreza.sdk.utils.UrlUtils;
import com.belreza.sdk.utils.XmlTools;
import com.belreza.sdk.verify.TempVerify;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The constructor is private, so callers go through getInstance and share one set of listeners,
 * one token and one configuration.
 */
public class TempSDK {
    /**
     * Created on the first getInstance call; later calls return the same object.
     */
    private static TempSDK instance;
    /**
     * Filled in onAppAttachBaseContext from PluginFactory and null until then.
     */
    private Bundle metaData;
    private Application application;
    /**
     * Parsed developer configuration, which getURL consults as its second URL source after
     * address.
     */
    private SDKParams developInfo;
    /**
     * Replaced on a successful auth or by setUserId, and set back to null on logout.
     */
    public UToken tokenData = null;
    private IdentifyInfo mIdentifyInfo = null;
    /**
     * Cached logic channel held as a decimal string. "0" means unresolved, so getLogicChannel
     * reads META-INF again on every call while it stays "0".
     */
    private String channel = "0";
    /**
     * Cached ad channel. 0 means unresolved, so getADChannel looks it up again on the next call.
     */
    private int adchannel;
    /**
     * The activity passed to init. The permission flow, the device info post and the QR dialog all
     * run against it.
     */
    private Activity mActivity;
    private SharedPreferences preferences;
    /**
     * Start stamp taken in initJWSDK, used by onInitResult to log how long initialization took.
     */
    private long sdkInitStartTime = 0;

    /**
     * First-priority URL source for getURL, replaced as a whole by setAddress.
     */
    private Map<String, String> address = new HashMap<String, String>();
    /**
     * Bound to the main looper at construction, so runOnMainThread can post to it from any thread.
     */
    private Handler mainThreadHandler = new Handler(Looper.getMainLooper());
    private List<ITempSDKListener> listeners = new ArrayList<ITempSDKListener>();
    /**
     * Receives forwarded activity lifecycle events in registration order.
     */
    private List<IActivityCallback> activityCallbacks = new ArrayList<IActivityCallback>(1);
    /**
     * Proxy and game application classes built from manifest metadata, rebuilt on each
     * onAppAttachBaseContext call.
     */
    private List<IApplicationListener> applicationListeners = new ArrayList<IApplicationListener>(2);
    /**
     * Evaluates to YQFM_APPLICATION_PROXY_NAME, the metadata key whose value is a comma-separated
     * list of proxy application classes.
     */
    private static final String APP_PROXY_NAME = "yqfm".toUpperCase() + "_APPLICATION_PROXY_NAME";
    /**
     * Evaluates to YQFM_Game_Application, the metadata key that names one game application class,
     * added after the proxies.
     */
    private static final String APP_GAME_NAME = "yqfm".toUpperCase() + "_Game_Application";
    public boolean isUpdate = true;// 是否升级
    public boolean isLogin = false;
    private boolean logcat = false;
    public InitResult initResult = null;// 初始化后的属性

    private static final String AD_PREFIX = "ad_";
    public static final String LOGIC_CHANNEL_PREFIX = "yqfmchannel_";
    /**
     * Package put in front of a class name that begins with a dot in newApplicationInstance.
     */
    private static final String DEFAULT_PKG_NAME = "com.belreza.sdk";

    /**
     * Zero means no user is logged in; checkWXAuthorization refuses any value at or below zero.
     */
    private int uid;//登录之后返回的用户id
    private boolean mIsDenyEmulator = true;//是否禁止模拟器登录，默认禁止
    private WXWithdrawalSettingBean mWXWithdrawalSettingBean;//微信提现的鉴权信息

    private TempSDK() {
    }

    /**
     * 获取源于开发者接入的参数中的SDKParams对象
     * @return SDKParams对象
     */
    public SDKParams getSDKParams() {
        return developInfo;
    }
    public static TempSDK getInstance() {
        if (instance == null) {
            instance = new TempSDK();
        }
        return instance;
    }

    /**
     * 是否打开logcat
     */
    public void openLogcat(boolean logcat) {
        this.logcat = logcat;
    }

    /**
     * 获取在androidManifest.xml中配置的属性
     */
    public Bundle getMetaData() {
        return metaData;
    }

    public void setIdentifyInfo(IdentifyInfo identifyInfo) {
        mIdentifyInfo = identifyInfo;
    }

    public IdentifyInfo getIdentifyInfo() {
        return mIdentifyInfo;
    }

    /**
     * 获取逻辑渠道号 默认值0
     * @return 逻辑渠道号
     */
    public String getLogicChannel() {
        // Only a value above zero counts as cached. "0" falls through, the META-INF entry with the
        // yqfmchannel_ prefix is read again, and "0" is stored again when none is found.
        if (Integer.valueOf(channel) > 0) {
            return channel;
        } else {
            String chStr = ChannelManager.getInstance().getDataFromMetaInf(LOGIC_CHANNEL_PREFIX);
            if (!TextUtils.isEmpty(chStr)) {
                this.channel = chStr;
            } else {
                this.channel = "0";
            }
            return this.channel;
        }
    }
    /**
     * Static form that neither reads nor writes the cached field. The META-INF channel wins unless
     * it is empty or "0"; in that case an ad channel id is used if it is non-empty and all digits.
     * JL_OPEN_STATUS is checked before KUAISHOU_OPEN_STATUS, so when both are "0" only HumeSDK is
     * asked. Example: META-INF gives "0", JL status is "0" and HumeSDK returns "1024", so the
     * result is "1024"; had HumeSDK returned "abc", the result would be "0".
     */
    public static String getLogicChannel(Context context) {
        String chStr = ChannelManager.getInstance().getDataFromMetaInf(LOGIC_CHANNEL_PREFIX);
        String kuaishouStatus = XmlTools.getXmlTagWithKey(context, "KUAISHOU_OPEN_STATUS");
        String JLStatus = XmlTools.getXmlTagWithKey(context, "JL_OPEN_STATUS");
        // Stays empty when neither status is "0". That leads to the "0" fallback below unless
        // META-INF supplies a channel.
        String adId="";
        if(JLStatus.equals("0")){
            adId= HumeSDK.getChannel(context);
            Log.e("TAG聚合", "广告巨量的渠道ID-----------"+adId);
        }else if(kuaishouStatus.equals("0")){
            adId= TurboHelper.getChannel(context);
            Log.e("TAG聚合", "广告快手的渠道ID-----------"+adId);
        }
        Log.e("TAG聚合", "广告的渠道ID-----------"+adId);
        if (TextUtils.isEmpty(chStr)||chStr.equals("0")){
            if (!TextUtils.isEmpty(adId) && isNumeric(adId)){
                chStr = adId;
                Log.e("TAG聚合", "使用广告的渠道ID-----------"+chStr);
            }else {
                chStr = "0";
                Log.e("TAG", "无法获取渠道ID-----------"+chStr);
            }
        }else {
            Log.e("TAG聚合", "使用自己的渠道ID-----------"+chStr);
        }

        return chStr;
    }
    /**
     * Walks from the last character to the first and accepts only code points 48 to 57, which are
     * the ASCII digits. "123" gives true, "12a" and "-5" give false, and an empty string gives
     * true because the loop body never runs.
     */
    public static boolean isNumeric(String str) {
        for (int i = str.length(); --i >= 0; ) {
            int chr = str.charAt(i);
            if (chr < 48 || chr > 57) {
                return false;
            }
        }
        return true;
    }


    /**
     * Returns the cached value when it is above zero. Otherwise it reads the ad_ prefixed value
     * through SDKTools and parses it with Integer.valueOf, so that value must be a decimal
     * integer. An empty result stores 0, and the next call looks it up again.
     */
    public int getADChannel() {
        if (adchannel > 0) {
            return adchannel;
        } else {
            String adStr = SDKTools.getAdChannel(application, AD_PREFIX);
            LogUtils.d("TempSDK", "adStr值：" + adStr);
            if (!TextUtils.isEmpty(adStr)) {
                adchannel = Integer.valueOf(adStr);
            } else {
                adchannel = 0;
            }
            return adchannel;
        }
    }

    /**
     * Parses the SubId manifest metadata as an int, and gives 0 when the metadata is absent.
     */
    public int getSubId() {
        String SubId = SDKTools.getMetaData(getInstance().getApplication(), "SubId");
        return SubId != null ? Integer.parseInt(SubId) : 0;
    }

    /**
     * True when either the developer config or any getURL source supplies an auth URL.
     * onLoginResult verifies logins only when this holds.
     */
    public boolean isAuth() {
        return DevelopInfoUtils.getInstance().getAuthURL() != null || getURL(TempConstants.KEY_AUTH_URL) != null;
    }


    /**
     * Looks up a URL in three sources in priority order: the address map, then developInfo, then
     * manifest metadata. It returns null when none of them has the key. Example: if address has no
     * entry for the tag but developInfo does, the developInfo value is returned even when the
     * manifest also defines the tag.
     */
    public String getURL(String urlTag) {
        return address != null && address.containsKey(urlTag) ? address.get(urlTag) : developInfo != null && developInfo.contains(urlTag) ? developInfo.getString(urlTag) : SDKTools.getMetaData(getInstance().getApplication(), urlTag) != null ? SDKTools.getMetaData(getInstance().getApplication(), urlTag) : null;
    }

    /**
     * Reads the versionCode of the host package, and returns 0 if the package manager cannot find
     * it.
     */
    public int getVersionCode() {
        PackageManager pm = application.getPackageManager();
        int i = 0;
        try {
            PackageInfo pi = pm.getPackageInfo(application.getPackageName(), 0);
            i = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return i;
    }

    /**
     * A GameVersionCode metadata value overrides the package versionCode and is parsed with
     * Integer.parseInt. A failed package lookup gives 0.
     */
    public int getGameVersionCode() {
        String gameVersionCode = SDKTools.getMetaData(getInstance().getApplication(), "GameVersionCode");
        int i;
        if (gameVersionCode != null) {
            i = Integer.parseInt(gameVersionCode);
        } else {
            PackageManager pm = application.getPackageManager();
            try {
                PackageInfo pi = pm.getPackageInfo(application.getPackageName(), 0);
                i = pi.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                i = 0;
            }
        }
        return i;
    }


    /**
     * A GameVersionName metadata value takes precedence over the package versionName. "1.0.0" is
     * returned if the package cannot be found.
     */
    public String getVersionName() {
        String GameVersionName = SDKTools.getMetaData(getInstance().getApplication(), "GameVersionName");
        if (GameVersionName == null) {
            PackageManager pm = application.getPackageManager();
            try {
                PackageInfo pi = pm.getPackageInfo(application.getPackageName(), 0);
                GameVersionName = pi.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                GameVersionName = "1.0.0";
            }
        }
        return GameVersionName;
    }


    /**
     * 注册SDK回调监听器
     */
    public void setSDKListener(ITempSDKListener listener) {
        // Null and already-registered listeners are ignored, so each listener receives each
        // callback once.
        if (!listeners.contains(listener) && listener != null) {
            listeners.add(listener);
        }
    }


    public void setActivityCallback(IActivityCallback callback) {
        // Applies the same null and duplicate filtering to activity callbacks.
        if (!activityCallbacks.contains(callback) && callback != null) {
            activityCallbacks.add(callback);
        }
    }


    /**
     * 设置地址列表
     */
    public void setAddress(Map<String, String> address) {
        // Replaces the map reference instead of merging into it. getURL checks for null, so
        // passing null makes lookups fall back to the other sources.
        this.address = address;
    }

    public Application getApplication() {
        // Taken lazily from SDKUtils.getApp when nothing has been set. A failure there is printed,
        // and null is returned.
        if (application == null) {
            try {
                application = SDKUtils.getApp();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return application;
    }

    public void setApplication(Application application) {
        // The first non-null application wins; later calls from onAppCreate or
        // onAppAttachBaseContext do not replace it.
        if (this.application == null) {
            this.application = application;
        }
    }
    public UToken getUToken() {
        return tokenData;
    }

    public void setUserId(int userId) {
        // A uid of 0 is ignored. Any other value replaces the existing token with a new UToken
        // that holds only this uid.
        if (userId != 0) {
            tokenData = new UToken();
            tokenData.setUid(userId);
        }
    }

    /**
     * application的onCreate方法 包括在androidmanifest注册的所有application
     */
    private void onAppCreate(Application application) {
        // Relies on onAppAttachBaseContext having filled applicationListeners first; if this runs
        // earlier, no listener gets onProxyCreate.
        setApplication(application);
        for (IApplicationListener lis : applicationListeners) {
            lis.onProxyCreate();
        }

    }



    public void showUserAgrement(final Activity activity, final ZW2UserAgrementCallback zw2UserAgrementCallback) {
        // A stored true under user_agrement_agree skips the dialog and calls onAgree at once.
        boolean isAgree = PreferenceUtil.getBoolean(activity, "user_agrement_agree");
        if (isAgree) {//如果用户已经同意了
            zw2UserAgrementCallback.onAgree();
            LogUtils.d("zw showUserAgrement3 onAgree");
        } else {
            // With no application listeners there is nothing to show the agreement, so it is
            // treated as accepted.
            if (applicationListeners != null && applicationListeners.size() > 0) {

                for (IApplicationListener lis : applicationListeners) {
                    lis.showUserAgrement(activity, zw2UserAgrementCallback, false);
                }
            } else {
                LogUtils.d("zw showUserAgrement5 onAgree");
                zw2UserAgrementCallback.onAgree();
            }

        }
    }

    /**
     * 初始化 包括在androidmanifest注册的所有application
     */
    public void onAppAttachBaseContext(Application application, Context context) {
        // Meant to run from the host Application's attachBaseContext, before appCreate.
        setApplication(application);
        // Clearing the list first keeps a repeated call from registering the same proxies twice.
        applicationListeners.clear();
        //读取配置文件
        developInfo = DevelopInfoUtils.getInstance().initDevelopInfo(context);
        //初始化渠道管理类
        ChannelManager.getInstance().init(application, getChannelPrefixes());
        // SDKUtils and logging are set up after the developer config is read, because the log
        // switch comes from its logcat value, where 1 turns logging on.
        SDKUtils.init(application);
        SDKUtils.initLog(DevelopInfoUtils.getInstance().getLogcat() == 1);
        LogUtils.w("yqfm_developer_config.properties", developInfo != null ? developInfo.toString() : "");
        // Plugin info must be loaded before getMetaData is called, and metaData must be read
        // before the proxy keys below are checked.
        PluginFactory.getInstance().loadPluginInfo(context);
        metaData = PluginFactory.getInstance().getMetaData(context);
        TempCheckUtils.getInstance().checkPermission();
        TempCheckUtils.getInstance().checkActivities();

        if (metaData.containsKey(APP_PROXY_NAME)) {
            // Example value ".Foo,,com.x.Bar": ".Foo" becomes com.belreza.sdk.Foo, the empty entry
            // is skipped, and com.x.Bar is loaded as written.
            String[] proxyApps = metaData.getString(APP_PROXY_NAME).split(",");
            for (String proxy : proxyApps) {
                if (TextUtils.isEmpty(proxy)) continue;
                LogUtils.w("add a new application listener:" + proxy);
                IApplicationListener listener = newApplicationInstance(application, proxy);
                if (listener != null) {
                    applicationListeners.add(listener);
                }
            }
        }

        // The game application is added after all proxies, so it receives each forwarded callback
        // last.
        if (metaData.containsKey(APP_GAME_NAME)) {
            String gameAppName = metaData.getString(APP_GAME_NAME);
            IApplicationListener listener = newApplicationInstance(application, gameAppName);
            if (listener != null) {
                LogUtils.w("add a game application listener:" + gameAppName);
                applicationListeners.add(listener);
            }
        }
        // Every listener gets the base context in list order, proxies first.
        for (IApplicationListener lis : applicationListeners) {
            lis.onProxyAttachBaseContext(context);
        }
    }

    /**
     * 返回渠道前缀列表
     * @return 渠道前缀列表
     */
    private List<String> getChannelPrefixes() {
        // ChannelManager is given only the logic-channel prefix, which getLogicChannel later reads
        // back.
        List<String> prefixes = new ArrayList<String>();
        prefixes.add(LOGIC_CHANNEL_PREFIX);
        return prefixes;
    }

    /**
     * application的onConfigurationChanged方法
     */
    public void onAppConfigurationChanged(Application application, Configuration newConfig) {
        // Forwards the configuration change to each application listener in registration order.
        for (IApplicationListener lis : applicationListeners) {
            lis.onProxyConfigurationChanged(newConfig);
        }
    }

    /**
     * A name starting with "." is resolved under com.belreza.sdk, so ".Foo" loads com.belreza.sdk.Foo.
     * The class needs a public no-argument constructor and must implement IApplicationListener. A
     * class that cannot be found or created yields null and is not registered.
     */
    private IApplicationListener newApplicationInstance(Application application, String proxyAppName) {
        IApplicationListener proxy = null;
        if (proxyAppName != null && !SDKTools.isNullOrEmpty(proxyAppName)) {
            String className = proxyAppName;
            if (proxyAppName.startsWith(".")) {
                className = DEFAULT_PKG_NAME + proxyAppName;
            }
            try {
                Class<?> clazz = Class.forName(className);
                proxy = (IApplicationListener) clazz.newInstance();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

        }
        return proxy;
    }

    /**
     * 显示通知栏消息
     *
     * @param context 上下文
     */
    public void gotoMessageNotification(Activity context) {
        // Opens HWGameActivity with the message-notification URL from UrlUtils as its url extra,
        // started directly from the given activity.
        Intent intent = new Intent(context, HWGameActivity.class);
        intent.putExtra("url", UrlUtils.getMessageNotification());
        context.startActivity(intent);
    }

    public void init(final Activity context) {
        // mActivity must be set first, because the main-thread task queued by initJWSDK, the
        // device info post and plugin setup all read it.
        mActivity = context;
        DeviceInfo.getInstance().init(mActivity);
        initJWSDK();

        // The OAID lookup starts only after initJWSDK has queued its main-thread task.
        initOaid(mActivity);
    }

    /**
     * 根据oaid状态，修改PhoneUtils类中的oaid值
     * @param context 上下文
     */
    private void initOaid(Context context) {
        LogUtils.d("初始化oaid");

        // Runs only on API level 28 and above. Any non-empty OAID_NOT_INIT metadata value turns
        // the lookup off.
        if (Build.VERSION.SDK_INT > 27) {//android 9 及以上的版本
            //从 metadata，是否设置不获取oaid
            String isOAID= SDKTools.getMetaData(context, "OAID_NOT_INIT");
            if (TextUtils.isEmpty(isOAID)) {
                LogUtils.d("zw 获取oaid");
                // The result arrives in the listener. A null supplier leaves whatever OAID
                // PhoneUtils already holds.
                MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
                    @Override
                    public void OnSupport(boolean isSupport, IdSupplier idSupplier) {
                        if (idSupplier == null) {
                            LogUtils.d("oaid idSupplier==null ");
                            return;
                        }
                        String oaid = idSupplier.getOAID();
                        PhoneUtils.setOAID(oaid);
                        LogUtils.d("oaid = " + PhoneUtils.getOAID());

                    }
                });
            }

        }
    }

    public void initJWSDK() {
        // Start time for the elapsed-time log in onInitResult.
        sdkInitStartTime = System.currentTimeMillis();
        LogUtils.w("temp sdk start init");
        startCheckGameActivity();

        // Posting moves this block to a later main-looper turn, so when init is called on the main
        // thread it runs after initOaid has started.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Preferences are bound to the activity here, so they exist only after this task
                // has run.
                preferences = mActivity.getSharedPreferences("sp_yqfm_config", Context.MODE_PRIVATE);
                int flag = DevelopInfoUtils.getInstance().getReqPermission();
                boolean isHasSplash = DevelopInfoUtils.getInstance().isHasSplash();
                // Permissions are requested here only when the config flag is 1 and there is no
                // splash screen. With a splash screen the request was already made there, and
                // other flag values leave it to the channel SDK, so initialization starts at once.
                if (flag == 1 && !isHasSplash) {// 进入闪屏后申请权限，不需要再次申请了
                    requestPermission(flag);
                } else {
                    Log.i("temp sdk ==> ", isHasSplash ? "已在闪屏界面申请权限了" : "渠道sdk 已有权限申请功能");
                    initSDK();
                }
            }
        });
    }


    private void requestPermission(int flag) {
        List<String> deniedPermissionList;
        // Flag 1 checks the SDK's own list of denied permissions; any other flag checks the
        // general list.
        if (flag == 1) {
            deniedPermissionList = PermissionUtils.getTempDeniedPermissions();
        } else {
            deniedPermissionList = PermissionUtils.getDeniedPermissions();
        }
        // When nothing is denied, initialization starts without a prompt.
        if (deniedPermissionList == null || deniedPermissionList.size() <= 0) {
            Log.i("temp sdk ==> ", "所有权限，用户已经授权，可以直接初始化sdk");
            // 用户已经授权，可以直接初始化sdk
            initSDK();
            return;
        }

        if (deniedPermissionList.size() > 0) {
            // Granting starts initialization, while a denial that comes with a list goes to one
            // more request round.
            PermissionHelper.request(mActivity, new PermissionHelper.OnPermissionGrantedListener() {
                @Override
                public void onPermissionGranted() {
                    initSDK();
                }
            }, new PermissionHelper.OnPermissionDeniedListener() {
                @Override
                public void onPermissionDenied(List<String> deniedPermissionList) {
                    if (deniedPermissionList == null || deniedPermissionList.size() < 0) {
                        initSDK();
                        return;
                    }

                    requestPermissionAgain(deniedPermissionList);
                }
            }, deniedPermissionList.toArray(new String[deniedPermissionList.size()]));
        } else {
            // 用户已经授权，可以直接初始化sdk
            initSDK();
        }
    }

    /**
     * 再次申请权限
     *
     * @param deniedPermissions
     */
    private void requestPermissionAgain(final List<String> deniedPermissions) {

        // Second and final round. Granting still starts initialization, but a non-null denial list
        // shows the dialog that closes the game, and initSDK is not called.
        PermissionHelper.requestAgain(mActivity, new PermissionHelper.OnPermissionGrantedListener() {
            @Override
            public void onPermissionGranted() {
                initSDK();
            }
        }, new PermissionHelper.OnPermissionDeniedListener() {
            @Override
            public void onPermissionDenied(List<String> deniedPermissionList) {
                Log.w("temp sdk ==> ", "requestPermissionAgain -> onPermissionDenied");
                if (deniedPermissionList == null || deniedPermissionList.size() < 0) {
                    Log.w("temp sdk ==> ", "被拒绝的权限为空，开始初始化SDK");
                    initSDK();
                    return;
                }
                Log.w("temp sdk ==> ", "再次申请权限，任然有被拒绝的权限，将显示关闭游戏的对话框");
                PermissionDialogHelper.showCloseDialogRefusePermission(mActivity);
            }
        }, deniedPermissions.toArray(new String[deniedPermissions.size()]));

    }

    /**
     * 有闪屏时跳转游戏界面，否则直接初始化sdk
     */
    public void showWarningSystemDialogPermissionDialog(final Activity activity) {

        LogUtils.w("isHasSplash:" + DevelopInfoUtils.getInstance().isHasSplash());
        if (DevelopInfoUtils.getInstance().isHasSplash()) {
            // 启动游戏activity
            ActivityUtils.jumpGameActivity(activity);

        } else {
            initSDK();
        }
    }

    private void initSDK() {
        // Device info and the URL fetch are started before plugin init, so the plugins start after
        // those requests have been issued.
        netWorking();
        loadPlugin();
    }
    private void startCheckGameActivity() {
        try {
            // Records "init" as a called API before checking the game activity. Failures are only
            // printed, so initialization continues.
            TempCheckUtils.getInstance().setApiList("init");
            TempCheckUtils.getInstance().checkGameActivity(mActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void netWorking() {
        // One try covers both steps, so if posting device info throws, getAllUrls is skipped.
        try {
            LogUtils.d("netWorking===1");
            new TempPostDeviceInfo(mActivity).postToService();
            LogUtils.d("netWorking===2");
            new UrlUtils().getAllUrls();
            LogUtils.d("netWorking===3");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadPlugin() {
        // Plugins start in this fixed order inside one try. An exception in one of them, for
        // example TempShare, leaves Identify, Analytics, Download and Withdraw uninitialized.
        try {
            LogUtils.i("start load channel plugin info");
            TempPush.getInstance().init();
            TempUser.getInstance().init();
            TempPay.getInstance().init();
            TempShare.getInstance().init();
            TempIdentify.getInstance().init();
            TempAnalytics.getInstance().init();
            TempDownload.getInstance().init();
            TempWithdraw.getInstance().init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void runOnMainThread(Runnable runnable) {
        // 尽量使用Handler来执行主线程的任务。
        if (mainThreadHandler != null) {
            mainThreadHandler.post(runnable);
        } else if (mActivity != null) {
            mActivity.runOnUiThread(runnable);
        }
    }
    public Activity getContext() {
        return mActivity;
    }

    public void onResult(int code, String msg) {
        // Passes a generic code and message to every registered listener in registration order.
        for (ITempSDKListener listener : listeners) {
            listener.onResult(code, msg);
        }
    }

    public void onInitResult(InitResult result) {
        // The first result is only stored and not delivered; listeners are notified from the
        // second call on, and initResult keeps the first value. The elapsed time prints seconds
        // and leftover milliseconds without padding, so 2050 ms is logged as "2秒50".
        if (initResult == null) {
            this.initResult = result;
        } else {
            // 初始化回调
            long sdkInitEndTime = System.currentTimeMillis();
            LogUtils.w("sdk 初始化 耗时",
                    (sdkInitEndTime - sdkInitStartTime) / 1000 + "秒" + (sdkInitEndTime - sdkInitStartTime) % 1000);
            LogUtils.i("初始化回调");
            for (ITempSDKListener listener : listeners) {
                listener.onInitResult(result);
            }
        }
    }

    public void onLoginResult(String result) {
        // 验证sdk服务器
        if (isAuth()) {
            TempVerify.auth(result);
        }
    }

    public void onLogout() {
        // Stops the anti-addiction timer and clears the user before listeners hear of the logout,
        // so they already see uid 0 and a null token.
        TempAntiAddiction.getInstance().stopTimer();
        uid = 0;
        tokenData = null;
        // 注销回调
        for (ITempSDKListener listener : listeners) {
            listener.onLogout();
        }
    }

    public void onAuthResult(UToken token) {
        // 1.上报登录结果

        if (token.isSuc()) {
            TempAnalyticsUtils.reportFunInvoked(TempAnalyticsUtils.ADDATA_TYPE_SDKLOGINSUC);
            uid = token.getUid();//这里记录当前用户的id
            tokenData = token;
            LogUtils.i("UToken详情", "uid:" + token.getUid(), "uToken:" + token.getuToken());
            TempIdentify.getInstance().getIdentifyInfo();
        } else {
            TempAnalyticsUtils.reportFunInvoked(TempAnalyticsUtils.ADDATA_TYPE_SDKLOGINFAIL);
        }

        // 2.登录成功和失败都需要回调
        for (ITempSDKListener listener : listeners) {
            listener.onAuthResult(token);// UToken
        }
    }

    public void onPayResult(PayResult result) {
        // 1.上报充值结果

        TempAnalyticsUtils.reportFunInvoked("CHANNEL_PAYSUC");
        if (TempAnalytics.getInstance().isSupport("paySuccess")) {
            TempAnalytics.getInstance().paySuccess(result != null ? result.getExtension() : "");
        }

        //2.回调
        for (ITempSDKListener listener : listeners) {
            listener.onPayResult(result);
        }
    }

    public void onExitResult() {
        // If a listener throws, the remaining listeners are skipped. The app then goes to the home
        // screen, finishes all activities and exits the process, and System.exit is still reached
        // if that fallback fails.
        try {
            for (ITempSDKListener listener : listeners) {
                listener.onExitResult();
            }
        } catch (Exception e) {
            try {
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                home.addCategory(Intent.CATEGORY_HOME);
                getInstance().getContext().startActivity(home);
                ActivityUtils.finishAllActivities();
                System.exit(0);

            } catch (Exception e1) {
                e1.printStackTrace();
                System.exit(0);
            }
        }
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each lifecycle forwarder records its API name with TempCheckUtils and then calls every
        // activity callback in registration order.
        TempCheckUtils.getInstance().setApiList("onActivityResult");
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void onBackPressed() {
        TempCheckUtils.getInstance().setApiList("onBackPressed");
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onBackPressed();
            }
        }
    }
    public void onCreate() {
        TempCheckUtils.getInstance().setApiList("onCreate");
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onCreate();
            }
        }
    }

    public void onStart() {
        TempCheckUtils.getInstance().setApiList("onStart");
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onStart();
            }
        }
    }

    public void onPause() {
        TempCheckUtils.getInstance().setApiList("onPause");
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onPause();
            }
        }
    }
    public void onResume() {
        TempCheckUtils.getInstance().setApiList("onResume");
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onResume();
            }
        }
    }
    public void onNewIntent(Intent newIntent) {
        TempCheckUtils.getInstance().setApiList("onNewIntent");
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onNewIntent(newIntent);
            }
        }
    }
    public void onStop() {
        TempCheckUtils.getInstance().setApiList("onStop");
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onStop();
            }
        }
    }
    public void onDestroy() {
        TempCheckUtils.getInstance().setApiList("onDestroy");
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onDestroy();
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onRestart(){
        TempCheckUtils.getInstance().setApiList("onRestart");
        if (activityCallbacks!=null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onRestart();
            }
        }
        // After the callbacks have been forwarded, a restart also starts the permission activity
        // through PermissionUtils.
        PermissionUtils.startPermissionActivity();
    }
    public void onConfigurationChanged(Configuration newConfig) {
        TempCheckUtils.getInstance().setApiList("onConfigurationChanged");
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onConfigurationChanged(newConfig);
            }
        }
    }
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        LogUtils.d("Tempsdk onRequestPermissionsResult");
        TempCheckUtils.getInstance().setApiList("onRequestPermissionsResult");
        // Activity callbacks are told first, then application listeners.
        if (activityCallbacks != null) {
            for (IActivityCallback callback : activityCallbacks) {
                callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
        if (applicationListeners != null && applicationListeners.size() > 0) {
            for (IApplicationListener lis : applicationListeners) {
                lis.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }

    }

    @SuppressLint("NewApi")
    public void appCreate(Application application) {
        // A null application is only logged, and nothing is initialized.
        if (application == null) {
            Log.e("TempSDK >>>>>>> ", "application 不能为空");
        } else {
            onAppCreate(application);
        }
    }

    /**
     * 设置是否禁止模拟器登录
     *
     * @param isDeny 0为允许登录，非0为禁止登录
     */
    public void setIsDenyEmulator(int isDeny) {
        mIsDenyEmulator = isDeny != 0;
    }

    /**
     * 是否禁止模拟器登录
     *
     * @return
     */
    public boolean isDenyEmulator() {
        return mIsDenyEmulator;
    }

    /**
     * 渠道需要的权限
     */
    public List<String> getChannelPermission() {

        LogUtils.w("channel need permissions", TempPermission.getInstance().channelNeedPermssion());
        return TempPermission.getInstance().channelNeedPermssion();
    }

    /**
     * 检查微信授权状态
     *
     * @param authorizationListener
     */
    public void checkWXAuthorization(final @NonNull IAuthorizationListener authorizationListener) {
        // Result codes passed to the listener: 43 when no user is logged in (uid at or below
        // zero), and 44 when the withdrawal setting has isCash equal to 1, in which case the QR
        // code is shown instead of running the check.
        if (uid <= 0) {
            authorizationListener.authorizationResult(43, "请先登录");
            return;
        }
        if (mWXWithdrawalSettingBean != null && mWXWithdrawalSettingBean.getIsCash() == 1) {
            // 显示二维码
            authorizationListener.authorizationResult(44, null);
            // The listener gets 44 before the QR dialog appears, since the dialog is posted to the
            // main thread; the runnable reads the bean only when it runs.
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    String imgUrl = mWXWithdrawalSettingBean.getIsCashArr().getImg();
                    String msg = mWXWithdrawalSettingBean.getIsCashArr().getDesc();
                    TempWithdraw.getInstance().showPublicAccountQRCode(mActivity, imgUrl, msg);
                }
            });

            return;
        }
        // In every other case the withdraw plugin checks authorization for the current uid.
        TempWithdraw.getInstance().checkWXAuthorization(uid, authorizationListener);
    }
    public int getUid() {
        return uid;
    }

    /**
     * 设置微信提现的鉴权信息，为空，不显示二维码
     *
     * @param wxWithdrawalSettingBean
     */
    public void setWXWithdrawalBean(WXWithdrawalSettingBean wxWithdrawalSettingBean) {
        // Null means no QR code is shown, and checkWXAuthorization goes straight to the plugin
        // check.
        this.mWXWithdrawalSettingBean = wxWithdrawalSettingBean;
    }
}
