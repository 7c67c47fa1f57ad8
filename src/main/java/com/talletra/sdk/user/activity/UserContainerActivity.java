/*
 * Hosts an H5 page in a full-screen WebView and exposes this activity to the page's JavaScript as
 * the "H5API" object. The static launchers set the shared static methodtype before starting the
 * activity, and init then asks UserHtmlUtils for the page address based on that type, the intent
 * and the "fristlogin" preferences. Calls from the page come back into the bridge methods, which
 * store accounts through ASLCenter, update the user and session in ChannelUserCenter, keep a
 * key/value table in LocalStorage, and start editor or other activities. The results of those
 * activities go back to the page as javascript: URLs in onActivityResult. The login callbacks and
 * back handling finish the activity, and while methodtype is TYPE_REALNAME back navigation is
 * blocked.
 */
package com.talletra.sdk.user.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.talletra.sdk.common.constant.ChannelConstant;
import com.talletra.sdk.common.constant.ChannelUrlConstant;
import com.talletra.sdk.common.http.UrlManager;
import com.talletra.sdk.common.interfaces.EmulatorCheckCallback;
import com.talletra.sdk.common.utils.ActivityUtils;
import com.talletra.sdk.common.utils.AppSPreferencesUtils;
import com.talletra.sdk.common.utils.EmulatorCheckUtil;
import com.talletra.sdk.common.utils.EnvelopedDataUtil;
import com.talletra.sdk.common.utils.LogUtils;
import com.talletra.sdk.common.utils.MD5Utils;
import com.talletra.sdk.common.utils.SDKUtils;
import com.talletra.sdk.common.utils.SharedPreferencesUtils;
import com.talletra.sdk.common.utils.StatusBarUtils;
import com.talletra.sdk.user.ChannelUserCenter;
import com.talletra.sdk.user.api.H5API;
import com.talletra.sdk.user.bean.AppConfigBeans;
import com.talletra.sdk.user.bean.ChannelUser;
import com.talletra.sdk.user.db.LocalStorage;
import com.talletra.sdk.user.helper.UserContainerHelper;
import com.talletra.sdk.user.utils.JsonHolderUtils;
import com.talletra.sdk.user.utils.UserHtmlUtils;
import com.talletra.sdk.user.view.MyWebChromeClient;
import com.talletra.sdk.user.wx.WXAPIManager;
import com.talletra.sdk.user.wx.inter.IWXAuthorizationListener;
import com.google.gson.Gson;
import com.gz.account.share.ASLCenter;
import com.gz.account.share.bean.UserBean;
import com.gz.account.share.bean.UserNumberBean;

import org.json.JSONException;
import org.json.JSONObject;

public class UserContainerActivity extends Activity implements H5API{

    private UserContainerHelper mUserContainerHelper;
    private LinearLayout containerviewLayout;
    private WebView mWebView;
    /**
     * Read in onPageFinished: on the login page the countdown script runs only while this is
     * false.
     */
    public boolean isFirst;
    /**
     * Static, so the value is shared by every instance and survives between launches. A launcher
     * must assign it before startActivity because init reads it to pick the page. It is also
     * switched to TYPE_REALNAME when a login is redirected to identity verification.
     */
    private static int methodtype = 0;
    //登陆
    public static final int TYPE_LOGIN = 0;
    //退出
    public static final int TYPE_EXIT = 1;
    //个人中心
    public static final int TYPE_USER_CENTER = 2;
    //App社区
    public static final int TYPE_COMMUNITY = 4;
    //在线客服
    public static final int TYPE_CUSTOMER = 5;
    //实名认证
    public static final int TYPE_REALNAME = 6;
    /**
     * Used by toIdentify. Unlike TYPE_REALNAME, it does not block back navigation.
     */
    public static final int TYPE_BALLCARD = 7;
    private  ChannelUser channelUser;
    private LocalStorage localStorageDBHelper;
    private SQLiteDatabase database;
    private UserBean user;
    private UserNumberBean numberUser;
    private boolean isOutLog;
    /**
     * Set in onCreate from the application name. It is sent as an extra by startApp and is part of
     * the customer-service signature.
     */
    public String gameName;
    /**
     * Filled by toAppCommunity from the page's JSON and forwarded in the community intent.
     */
    private String user_id = "";
    /**
     * Request code for the startApp result, whose "token" extra is passed to the page's
     * notifyToken.
     */
    private int REQCODE1 = 1;
    /**
     * Shared request code for every editor launch (editName, editPhone, fullKeyBoard). The result
     * goes to the JS function named in editCallback.
     */
    private int REQCODE2 = 2;
    /**
     * Name of the JS function that receives the editor result. Each editor launch overwrites it,
     * so only the most recent caller gets the content.
     */
    private String editCallback = "";
    /**
     * Set when a login is diverted to the identity page. webback then closes the activity directly
     * and clears the flag.
     */
    private boolean isNeedIdentify = false;
    //页面打开时的地址，同源的页面才在本页面内跳转
    private String startUrl;

    /**
     * Assigns methodtype before starting the activity so that init loads the login page. The extra
     * key is spelled "fristlogin".
     */
    public static void login(Activity activity, boolean firstLogin){
        methodtype = TYPE_LOGIN;
        Intent intent = new Intent(activity, UserContainerActivity.class);
        intent.putExtra("fristlogin", firstLogin);
        activity.startActivity(intent);
        SDKUtils.startActivity(activity);
    }

    public static void exit(Activity activity){
        methodtype = TYPE_EXIT;
        Intent intent = new Intent(activity, UserContainerActivity.class);
        activity.startActivity(intent);
        SDKUtils.startActivity(activity);
    }

    /**
     * The "user" extra carries whether the caller is a tourist, for UserHtmlUtils to use when it
     * builds the address.
     */
    public static void toUserCenter(Activity activity, boolean isTourists){
        methodtype = TYPE_USER_CENTER;
        Intent intent = new Intent(activity, UserContainerActivity.class);
        intent.putExtra("user", isTourists);
        activity.startActivity(intent);
        SDKUtils.startActivity(activity);
    }
    /**
     * 使用传入的Intent跳转个人中心
     */
    public static void UserCenter(Activity activity, Intent intent){
        methodtype = TYPE_USER_CENTER;
        activity.startActivity(intent);
        SDKUtils.startActivity(activity);
    }

    public static void toAppCommunity(Activity activity){
        methodtype = TYPE_COMMUNITY;
        Intent intent = new Intent(activity, UserContainerActivity.class);
        activity.startActivity(intent);
        SDKUtils.startActivity(activity);
    }

    public static void toCustomerService(Activity activity){
        methodtype = TYPE_CUSTOMER;
        Intent intent = new Intent(activity, UserContainerActivity.class);
        activity.startActivity(intent);
        SDKUtils.startActivity(activity);
    }

    /**
     * Uses TYPE_BALLCARD rather than TYPE_REALNAME, so the back key still works on this page.
     */
    public static void toIdentify(Activity activity){
        methodtype = TYPE_BALLCARD;
        Intent intent = new Intent(activity, UserContainerActivity.class);
        activity.startActivity(intent);
        SDKUtils.startActivity(activity);
    }

    @Override
    @SuppressLint("WrongConstant")
    protected void onCreate(Bundle savedInstanceState) {
        // The window flags, requestWindowFeature and cutout mode are all applied before
        // super.onCreate and setContentView, because requestWindowFeature has to be called before
        // content is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StatusBarUtils.setWindowStatusBarColor(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // On Android P and above, content may extend into a display cutout along the short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        // 屏幕方向
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        super.onCreate(savedInstanceState);
        // setContainerView creates mWebView, and init loads into it, so setContentView must run
        // before init.
        mUserContainerHelper = new UserContainerHelper(this);
        setContentView(setContainerView());
        // The account store that the bridge methods read and write is initialised before the page
        // starts loading.
        ASLCenter.getInstance().initASSDK(this, ChannelConstant.initParams.isDebug());
        localStorageDBHelper = LocalStorage.getInstance(this);
        init();
        // Assigned after init has already started the page load. The bridge methods that use it
        // are only called later, from the page.
        gameName = SDKUtils.getApplicationName(this);
        LogUtils.v("UserContainerActivity -> onCreate","gameName is:"+gameName);
    }

    /**
     * Every fetch of resources resets the configuration to defaults (font scale 1, among others),
     * so the system font size and other overrides do not change how the page and views are laid
     * out.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @JavascriptInterface
    @Override
    public String sendConfigToH5() {
        /**
         *  sw_confirm: 是否自定义开关
         *  sw_customer: 客服-开关
         *  sw_community: 社区-开关
         *  sw_close:app隐藏客户端的按钮
         *  sw_quickGame: 快速游戏开关
         *  sw_loginRealName:app实名认证按钮
         *  sw_bgImageUrl:背景图片地址
         */
        AppConfigBeans appConfigBeans = new AppConfigBeans();
        appConfigBeans.confirm = SharedPreferencesUtils.getString(getApplicationContext(), "sw_confirm", "0");
        appConfigBeans.customer = SharedPreferencesUtils.getString(getApplicationContext(), "sw_customer", "0");
        appConfigBeans.community = SharedPreferencesUtils.getString(getApplicationContext(), "sw_community", "0");
        appConfigBeans.close = SharedPreferencesUtils.getString(getApplicationContext(), "sw_close", "0");
        appConfigBeans.quickGame = SharedPreferencesUtils.getString(getApplicationContext(), "sw_quickGame", "0");
        appConfigBeans.loginRealName = SharedPreferencesUtils.getString(getApplicationContext(), "sw_loginRealName", "0");
        appConfigBeans.bgImageUrl = SharedPreferencesUtils.getString(getApplicationContext(), "sw_bgImageUrl", "");
        String json = new Gson().toJson(appConfigBeans);
        LogUtils.d("sendConfigToH5",json);
        return json;
    }

    /**
     * UserHtmlUtils picks the page address from methodtype, the launching intent and the
     * "fristlogin" preferences. If the address is empty, the failure is logged and the WebView
     * stays blank. Otherwise the address is kept in startUrl, which the same-origin check uses.
     */
    private void init(){
        SharedPreferences sp = this.getSharedPreferences("fristlogin", MODE_PRIVATE);
        String webUrl =  UserHtmlUtils.getInstance().getH5Path(this,methodtype,getIntent(),sp);
        LogUtils.v("UserContainerActivity -> init","methodtype: "+methodtype,"页面加载地址："+webUrl);
        if(TextUtils.isEmpty(webUrl)){
            LogUtils.e(getClass().getName(),"获取webview 失败");
        }else{
            startUrl = webUrl;
            mWebView.loadUrl(webUrl);
        }
    }
    
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled", "NewApi"})
    private View setContainerView() {
        // Builds the WebView and its single-child vertical container. The container is also the
        // view that destroyWebView empties.
        mWebView = new WebView(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            // Remote content debugging is turned on only when the app is built debuggable.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        // The page reaches every @JavascriptInterface method of this activity through a global
        // object named "H5API".
        mWebView.addJavascriptInterface(this, "H5API");
        mWebView.requestFocusFromTouch();
        // Colour 0 is fully transparent, so the window background shows until the page paints.
        mWebView.setBackgroundColor(0);
        // MyWebViewClient keeps same-origin navigation inside this WebView and sends other
        // http/https links to the browser.
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new MyWebChromeClient());
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        //启用数据库
        webSettings.setDatabaseEnabled(true);
        // The WebSQL database lives in a private app directory named "database".
        String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        //设置数据库路径
        webSettings.setDatabasePath(dir);
        //启用地理定位
        webSettings.setGeolocationEnabled(true);
        //设置 Application Caches 最大容量
        webSettings.setAppCacheMaxSize(8*1024*1024);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        //设置  Application Caches 缓存目录
        webSettings.setAppCachePath(appCachePath);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        containerviewLayout = new LinearLayout(this);
        containerviewLayout.setOrientation(LinearLayout.VERTICAL);
        // Lays the container out behind the status bar on Android P and above, matching the
        // full-screen window flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            containerviewLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        containerviewLayout.addView(mWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        return containerviewLayout;
    }

    @JavascriptInterface
    @Override
    public void openWebView(String json) {
        LogUtils.d("openWebView",json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            jsonObject.getString("url");
            jsonObject.getString("hasToolbar");
            jsonObject.optString("flag");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    @Override
    public void Screenshot() {
        LogUtils.d("Screenshot","快速注册截屏保存密码");
        // Capturing the screen touches views, so the capture is posted to the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SDKUtils.screenshotsAndSave(UserContainerActivity.this);
            }
        });

    }

    @JavascriptInterface
    @Override
    public void startTrack(String Json) {
        //游戏开始记录
        LogUtils.d("startTrack","开始打点："+Json);
    }



    @JavascriptInterface
    @Override
    public void invoke(String params) {
        //附加模拟器检测结果后获取签名数据
        LogUtils.d("invoke","JS传过来的值："+params);
        // Input that is not JSON is ignored completely. For JSON input, the emulator check result
        // is added as "isVisual", and the helper then requests a signature for the page. If that
        // put fails, the unchanged params are still forwarded.
        if (EnvelopedDataUtil.isJson(params)){
            try {
                JSONObject jsonObject = new JSONObject(params);
                // The callback only logs the name of a detected emulator. The returned value is
                // what gets stored.
                jsonObject.put("isVisual", EmulatorCheckUtil.getSingleInstance().readSysProperty(this, new EmulatorCheckCallback() {
                    @Override
                    public void findEmulator(String Name) {
                        LogUtils.w("检查模拟器："+Name);
                    }
                }));
                params = jsonObject.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mUserContainerHelper.callJS_getSign(params,mWebView);
        }
    }

    /**
     * 微信登录
     */
    @JavascriptInterface
    @Override
    public void wechatLogin() {
        // Only status 1 is handled. The login JSON is first passed to the page's saveUserInfo, the
        // "wechatLogin" preference is set to true, and the JSON is converted into channel login
        // params before the user is parsed on the main thread.
        WXAPIManager.getInstance().showWeChatLoginDialog(new IWXAuthorizationListener() {
            @Override
            public void authorizationResult(int status, final String jsonMsg) {
                LogUtils.d("jsonMsg", "loginParams====" + jsonMsg);
                if (status == 1) {
                    //调用JS传过来的Callback类型的javascript函数，并把数据传回前端。
                    webSaveUserInfo(jsonMsg);
                    SharedPreferencesUtils.setBoolean(UserContainerActivity.this, "wechatLogin", true);
                    final String loginParams = JsonHolderUtils.parseChannelLoginBean(jsonMsg);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            ChannelUserCenter.getInstance().isOnLine=true;
                            channelUser = JsonHolderUtils.parseUser(loginParams);
                            if (channelUser != null) {
                                ChannelUserCenter.getInstance().sessionId = channelUser.getSessionId();
                                String sw_loginRealName = SharedPreferencesUtils.getString(UserContainerActivity.this, "sw_loginRealName", "0");
                                boolean openRealname = !"0".equals(sw_loginRealName);
                                // This condition is the negation of the one in loginSuccess. The
                                // user is stored and the activity closes unless the
                                // "sw_loginRealName" switch is not "0", the user's openRealName is
                                // "1" and the user is not a tourist. In that one case the identity
                                // page loads and the activity stays open.
                                if (!openRealname || !channelUser.getOpenRealName().equals("1") || channelUser.isIsTourists()){
                                    setUserInfo(channelUser);
                                }else {
                                    methodtype = TYPE_REALNAME;
                                    isNeedIdentify = true;
                                    String url = UrlManager.getTwolevelUrl(ChannelUrlConstant.identify);
                                    mWebView.loadUrl(url);
                                    return;
                                }
                            }
                            // Also reached when parsing returns null: the activity then closes
                            // without storing a user.
                            destroyWebView();
                            finish();
                        }
                    });
                }
            }
        });
    }

    /*
     *调用JS传过来的Callback类型的javascript函数，并把数据传回前端。
     */
    public void webSaveUserInfo(final String loginJson) {
        // loginJson is inserted as a raw JavaScript argument, so it must already be a valid
        // expression such as a JSON object literal. loadUrl is posted to the WebView's thread.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl("javascript:saveUserInfo(" + loginJson + ")");
            }
        });
    }

    @JavascriptInterface
    @Override
    public void close() {
        LogUtils.d("close","准备关闭界面");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Goes through onBackPressed, so the same rules apply: nothing happens during
                // identity verification, and otherwise the page goes back in history or the
                // activity closes.
                onBackPressed();
            }
        });
    }

    @JavascriptInterface
    @Override
    public void loginSuccess(final String loginParams) {
        LogUtils.d("loginSuccess","登录成功，执行回调，参数为"+ loginParams);
        // Skips the work when the activity is already finishing. The "wechatLogin" flag is cleared
        // because this path is not a WX login.
        if (!isFinishing()) {
            runOnUiThread(new Runnable() {
                public void run() {
                    SharedPreferencesUtils.setBoolean(UserContainerActivity.this, "wechatLogin", false);
                    ChannelUserCenter.getInstance().isOnLine=true;
                    channelUser = JsonHolderUtils.parseUser(loginParams);
                    if (channelUser != null) {
                        ChannelUserCenter.getInstance().sessionId = channelUser.getSessionId();
                        String sw_loginRealName = SharedPreferencesUtils.getString(UserContainerActivity.this, "sw_loginRealName", "0");
                        boolean openRealname = !"0".equals(sw_loginRealName);
                        // Example: switch "1", openRealName "1", not a tourist → methodtype
                        // becomes TYPE_REALNAME and the identity page loads, and the early return
                        // keeps the activity open. With switch "0", the user is stored and the
                        // activity closes.
                        if (openRealname && channelUser.getOpenRealName().equals("1") && !channelUser.isIsTourists() ){
                            LogUtils.w("开始实名认证");
                            methodtype = TYPE_REALNAME;
                            isNeedIdentify = true;
                            //实名认证
                            String url = UrlManager.getTwolevelUrl(ChannelUrlConstant.identify);
                            mWebView.loadUrl(url);
                            return;
                        }else {
                            setUserInfo(channelUser);
                            LogUtils.d("保存用户信息2");
                        }
                    }
                    destroyWebView();
                    finish();
                }
            });
        }
    }

    /**
     * A non-tourist login writes flag "1" to the "fristlogin" preferences with commit, which
     * writes synchronously. isOutLog, set by logout, decides whether the user is handed over as a
     * switched login or as a fresh one.
     */
    private void setUserInfo(ChannelUser user){
        if (!user.isIsTourists()){
            SharedPreferences sp = this.getSharedPreferences("fristlogin", this.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("flag","1");
            editor.commit();
        }
        if (isOutLog){
            ChannelUserCenter.getInstance().switchLogin(user);
        }else {
            ChannelUserCenter.getInstance().setUser(user);
        }
    }

    @JavascriptInterface
    @Override
    public void enterGame(final String jsonData) {
        LogUtils.w("进入游戏",jsonData);
        runOnUiThread(new Runnable() {
            public void run() {
                // Missing keys leave isReal and isFrom at 0. A null jsonData skips straight to
                // closing.
                int isReal = 0;
                int isFrom = 0;
                try {
                    if (jsonData!=null){
                        JSONObject jsonObject = new JSONObject(jsonData);
                        if (jsonObject.has("isReal")){
                            isReal = jsonObject.getInt("isReal");
                        }
                        if (jsonObject.has("isFrom")){
                            isFrom = jsonObject.getInt("isFrom");
                        }
                        // isFrom 0 stores the user held from the last login callback, if any.
                        // isFrom 1 updates the current user instead. Example:
                        // {"isFrom":1,"isReal":1} sets openRealName to "0", and isReal 0 sets it
                        // to "1".
                        if (isFrom == 0){
                            if (channelUser != null){
                                setUserInfo(channelUser);
                            }
                        }else if (isFrom == 1){
                            ChannelUserCenter.getInstance().getChannelUser().setOpenRealName(isReal == 1 ? "0" : "1");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                destroyWebView();
                finish();
            }
        });

    }

    @JavascriptInterface
    @Override
    public void localStorageAccount(String JSON) {
        /**
         * 储存用户名密码到本地
         */
        LogUtils.d("localStorageAccount", JSON);
        // All five keys are required. A missing key throws JSONException, which is printed, and
        // nothing is saved. account, password, type and sessionId must be JSON strings for the
        // casts, and id must be convertible to an int.
        try {
            JSONObject jsonObject = new JSONObject(JSON);
            String account = (String) jsonObject.get("account");
            String password = (String) jsonObject.get("password");
            String type = (String) jsonObject.get("type");
            String sessionId = (String) jsonObject.get("sessionId");
            int id = jsonObject.getInt("id");
            user = new UserBean();
            user.setUsername(account);
            user.setPassword(password);
            user.setType(type);
            user.setSessionId(sessionId);
            user.setId(id);
            ASLCenter.getInstance().saveUserBean(user);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    @Override
    public String getUserInfo() {
        /**
         ** 读取本地历史记录
         */

        String userCache = ASLCenter.getInstance().getUserBeanCache();
        LogUtils.d("getUserInfo", userCache);
        return userCache;
    }

    @JavascriptInterface
    @Override
    public String getKname() {
        // Falls back to a fixed default name when the preference is not set. getKnameLong does the
        // same for its own key.
        return AppSPreferencesUtils.getString(this, "kname", "乐游");
    }

    @JavascriptInterface
    @Override
    public String getKnameLong() {
        return AppSPreferencesUtils.getString(this, "knameLong", "乐游");
    }

    @JavascriptInterface
    @Override
    public String getLastInfo() {
        /**
         ** 读取账号库中最新一条数据。
         */
        UserBean mUser = ASLCenter.getInstance().getLastUserBean();
        String account = mUser.getUsername();
        String password = mUser.getPassword();
        String utype = mUser.getType();
        String sessionId = mUser.getSessionId();
        int id = mUser.getId();
        // The JSON is built by hand. JSONObject.quote escapes each value, and String.valueOf turns
        // a null field into the text "null" before quoting. id is emitted as a JSON string, for
        // example "id":"42".
        String JsonlastInfo = "{\"account\":" + JSONObject.quote(String.valueOf(account)) + ",\"password\":" + JSONObject.quote(String.valueOf(password)) + ",\"type\":" + JSONObject.quote(String.valueOf(utype)) + ",\"sessionId\":" + JSONObject.quote(String.valueOf(sessionId)) + ",\"id\":\"" + id + "\"}";
        LogUtils.d("getLastInfo", "最后一条记录是" + account + ",type:" + utype + ",id:" + id);
        return JsonlastInfo;
    }

    @JavascriptInterface
    @Override
    public void delLocalAccount(String account) {
        LogUtils.d("delLocalAccount", account);
        try {
            // The argument is a JSON object whose "account" key names the record to delete. The
            // remaining cache is read back only for logging.
            JSONObject jsonObject = new JSONObject(account);
            String deleteAccount = jsonObject.getString("account");
            ASLCenter.getInstance().deleteUserBeanByAccount(deleteAccount);
            String remaining = ASLCenter.getInstance().getUserBeanCache();
            LogUtils.d("delLocalAccount", "删除记录-剩下" + remaining + "长度：" + remaining.length());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    @Override
    public void ChangeAccount(String json) {
        //手机号账号修改后，用新账号替换本地最新一条记录
        LogUtils.d("ChangeAccount", "修改手机用户，新的为：" + json);
        // The argument is the new user name itself, not JSON. Only a latest record of type "phone"
        // is replaced: a bean with the new name and the old password, session and id is saved
        // first, then the old account is deleted.
        UserBean mUser = ASLCenter.getInstance().getLastUserBean();
        String account = mUser.getUsername();
        String password = mUser.getPassword();
        String type = mUser.getType();
        String sessionId = mUser.getSessionId();
        int id = mUser.getId();
        if (type != null && type.equals("phone")) {
            user = new UserBean();
            user.setUsername(json);
            user.setPassword(password);
            user.setType(type);
            user.setSessionId(sessionId);
            user.setId(id);
            ASLCenter.getInstance().saveUserBean(user);
            ASLCenter.getInstance().deleteUserBeanByAccount(account);
        }
    }

    @JavascriptInterface
    @Override
    public void localStorageNumberAccount(String JSON) {
        /**
         * 储存用户名到本地
         */
        LogUtils.d("localStorageNumberAccount", JSON);
        try {
            // Both keys are required. A missing key throws JSONException, which is printed, and
            // nothing is saved.
            JSONObject jsonObject = new JSONObject(JSON);
            String account = (String) jsonObject.get("account");
            String password = (String) jsonObject.get("password");
            numberUser = new UserNumberBean();
            numberUser.setUsername(account);
            numberUser.setPassword(password);
            ASLCenter.getInstance().saveUserNumberBean(numberUser);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    @Override
    public String getUserNumberInfo() {
        String userCache = ASLCenter.getInstance().getUserNumberBeanCache();
        LogUtils.d("getUserNumberInfo", userCache);
        return userCache;
    }

    @JavascriptInterface
    @Override
    public String getLastNumberInfo() {
        /**
         ** 读取最新一条本地存储用户名的数据。
         */
        UserNumberBean lastNumberUser = ASLCenter.getInstance().getLastUserNumberBean();
        String account = lastNumberUser.getUsername();
        String password = lastNumberUser.getPassword();
        LogUtils.d("getLastNumberInfo", "最后一条记录是" + account);
        return "{\"account\":" + JSONObject.quote(String.valueOf(account)) + ",\"password\":" + JSONObject.quote(String.valueOf(password)) + "}";
    }

    @JavascriptInterface
    @Override
    public void setUserToSp() {
        /**
         * 设置已登录标识
         */
        LogUtils.d("setUserToSp", null);
        // Marks the device as having a logged-in user and clears the tourist flag on the current
        // user. The activity then closes and the floating button is shown.
        SharedPreferences sp = this.getSharedPreferences("fristlogin", this.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("flag", "1");
        editor.commit();
        ChannelUserCenter.getInstance().getChannelUser().setIsTourists(false);
        finish();
        ChannelUserCenter.getInstance().showFloatButton();
    }

    @JavascriptInterface
    @Override
    public void delLocalNuberAccount(String account) {
        LogUtils.d("delLocalNuberAccount", account);
        try {
            // The argument is a JSON object whose "account" key names the number record to delete.
            JSONObject jsonObject = new JSONObject(account);
            String accounts = jsonObject.getString("account");
            ASLCenter.getInstance().deleteUserNumberBeanByAccount(accounts);
            String remaining = ASLCenter.getInstance().getUserNumberBeanCache();
            LogUtils.d("删除记录-剩下", remaining + "长度：" + remaining.length());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    @Override
    public void startApp(String JSON) {
        LogUtils.d("startApp",JSON);
        // The JSON argument is only logged. An implicit intent with this action carries isconfirm
        // "1" and the game name. If no activity handles the action, startActivityForResult throws
        // ActivityNotFoundException. The token comes back through REQCODE1.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setAction("android.intent.test2.CALL");
        bundle.putString("isconfirm","1");
        bundle.putString("gameName",gameName);
        intent.putExtras(bundle);
        startActivityForResult(intent,REQCODE1);
    }

    @JavascriptInterface
    @Override
    public void toAppCommunity(String json) {
        LogUtils.d("toAppCommunity", json);
        String url = "";
        String account = "";
        String imgurl = "";
        // Keys are read in order, and the first missing key stops parsing. Later values then stay
        // "", except user_id, which keeps its previous field value.
        try {
            JSONObject jsonObject = new JSONObject(json);
            url = jsonObject.getString("url");
            user_id = jsonObject.getString("user_id");
            account = jsonObject.getString("account");
            imgurl = jsonObject.getString("imgurl");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only an empty url is rejected, with a toast. Other empty values are still forwarded.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, "跳转APP社区失败，请重试", Toast.LENGTH_LONG).show();
        } else {
            Intent intent = new Intent();
            intent.setAction("android.intent.test3.CALL");
            Bundle bundle = new Bundle();
            bundle.putString("CommunityUrl", url);
            bundle.putString("user_id", user_id);
            bundle.putString("account", account);
            bundle.putString("imgurl", imgurl);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    @JavascriptInterface
    @Override
    public void toCustomerService(String json) {
        LogUtils.d("toCustomerService", json);
        String url = "";
        // This local user_id hides the field of the same name, so this method does not change the
        // field.
        String user_id = "";
        try {
            JSONObject jsonObject = new JSONObject(json);
            url = jsonObject.getString("url");
            user_id = jsonObject.getString("user_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // checkurl allows only addresses that begin with "http". Anything else does nothing.
        if (checkurl(url,"解析客服地址")) {
            String KEY = ChannelUrlConstant.kefu_key;
            String game = gameName;
            // Unix time in seconds, narrowed to int.
            int time = (int) (System.currentTimeMillis() / 1000);
            //md5（game=x&channel_user_id=x&time=x&key）

            String sign = MD5Utils.getMD5("game=" + game + "&channel_user_id=" + user_id + "&time=" + time + KEY);
            // The parameters are added with a leading "&", so they join a query string the url
            // already carries.
            url = url + "&game=" + game + "&channel_user_id=" + user_id + "&time=" + time + "&sign=" + sign;
            //在线客服调SDK接口
            LogUtils.d("toCustomerService", "客服接口:" + url);
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        }

    }

    @JavascriptInterface
    @Override
    public void logout() {
        Log.w("logout","logout");
        LogUtils.d("logout");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A tourist session finishes right away. The logout steps below then still run.
                if (ChannelUserCenter.getInstance().getChannelUser().isIsTourists()){
                    finish();
                }
                ChannelUserCenter.getInstance().isOnLine=false;
                // Setting isOutLog before onBackPressed makes webback close the activity instead
                // of going back in page history. It also makes a later setUserInfo hand the user
                // over as a switched login.
                isOutLog = true;
                onBackPressed();
                ChannelConstant.IS_SWITCH = true;
                ChannelUserCenter.getInstance().isLogout = true;
                ChannelUserCenter.getInstance().logout();
            }
        });
    }

    @JavascriptInterface
    @Override
    public String exitApp() {
        LogUtils.d("exitApp");
        // Returns null to the page immediately. The exit and finish run later on the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChannelUserCenter.getInstance().exit();
                finish();
            }
        });

        return null;
    }

    @JavascriptInterface
    @Override
    public void loadingHandler(int type) {
        LogUtils.d("loadingHandler","type:"+type);
        // 1 shows the progress dialog. Any other value closes it.
        if (type == 1) {
            mUserContainerHelper.showLoadingProgressDialog();
        } else {
            mUserContainerHelper.closeLoadingProgressDialog();
        }
    }
    @JavascriptInterface
    @Override
    public void downloadApk(String urlpath) {
        LogUtils.d("downloadApk", null);
        mUserContainerHelper.downloadApk(urlpath);
    }
    @JavascriptInterface
    @Override
    public void honeRegistere() {
        /**
         *拉起本地短信去注册，已经不使用
         */
        LogUtils.d("phoneRegistere 已被移除");
    }
    @JavascriptInterface
    @Override
    public void Invite(String msg) {
        /**
         * 分享后获取到的shareId
         */
        LogUtils.d("Invite",msg);
    }

    @JavascriptInterface
    @Override
    public void switchLogin() {
        LogUtils.d("switchLogin",null);
        // The WebView is passed to the helper, which performs the switch.
        mUserContainerHelper.switchLogin(mWebView);
    }

    @JavascriptInterface
    @Override
    public boolean isAgreeProtocol() {
        // Defaults to false until setAgreeProtocol stores a value.
        return SharedPreferencesUtils.getBoolean(getApplicationContext(), "isAgreeProtocol",false);
    }

    @JavascriptInterface
    @Override
    public void setAgreeProtocol(boolean agreeProtocol) {
        SharedPreferencesUtils.setBoolean(getApplicationContext(), "isAgreeProtocol", agreeProtocol);
    }

    @JavascriptInterface
    @Override
    @TargetApi(11)
    public void copyText(String msg) {
        /**
         * js交互-复制字符串
         */
        LogUtils.d("copyText",msg);
        ClipboardManager clipboardManager = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
        //创建ClipData对象
        ClipData mClipData = ClipData.newPlainText("text", msg);
        //添加ClipData对象到剪切板中
        clipboardManager.setPrimaryClip(mClipData);
        //显示
        if (clipboardManager.hasPrimaryClip()) {
            Toast.makeText(this,"已经复制到剪贴板",Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this,"没有值",Toast.LENGTH_SHORT).show();
        }

    }

    @JavascriptInterface
    @Override
    public void openUrl(String json) {
        LogUtils.d("openUrl",json);
        try {
            JSONObject jsonObject = new JSONObject(json);
            // The "url" key is required, and any scheme is passed to ACTION_VIEW. If the key is
            // missing, JSONException is printed and nothing opens.
            String url = (String) jsonObject.get("url");
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    @Override
    public void editName(String hint, String contain) {
        LogUtils.d("editName", "hint:"+hint+" contain:"+contain);
        // The editor result is later passed to the page's editName function.
        editCallback = "editName";
        Intent intent = new Intent(this,EdittextActivity.class);
        // Type "cn" for name input. editPhone uses "number" and otherwise sends the same extras.
        intent.putExtra("type","cn");
        intent.putExtra("visibility",true);
        intent.putExtra("placeholder",hint);
        intent.putExtra("val",contain);
        startActivityForResult(intent,REQCODE2);
    }

    @JavascriptInterface
    @Override
    public void editPhone(String hint, String contain) {
        LogUtils.d("editPhone", "hint:"+hint+" contain:"+contain);
        // The editor result is later passed to the page's editPhone function.
        editCallback = "editPhone";
        Intent intent = new Intent(this,EdittextActivity.class);
        intent.putExtra("type","number");
        intent.putExtra("visibility",true);
        intent.putExtra("placeholder",hint);
        intent.putExtra("val",contain);
        startActivityForResult(intent,REQCODE2);
    }

    class MyWebViewClient extends WebViewClient {
        public MyWebViewClient() {}

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.w("shouldOverrideUrlLoading",url);
            if (view != null && !TextUtils.isEmpty(url)) {
                if (isOwnPage(url)) {
                    view.loadUrl(url);
                } else {
                    //其他网站的页面不带 H5API，交给系统浏览器打开
                    ActivityUtils.openInBrowser(UserContainerActivity.this, url);
                }
            }
            return true;
        }

        /**
         * 与打开地址同源（协议、主机、端口）的页面在本页面打开；非 http/https 地址（本地 H5 包的 file: 等）照旧；
         * 其他 http/https 地址不在本页面打开
         */
        private boolean isOwnPage(String url) {
            String scheme = Uri.parse(url).getScheme();
            // && binds tighter than ||, so the test is (neither http nor https) OR same origin as
            // startUrl. A file: address or one with no scheme stays, an https page on the start
            // host stays, and an https page on another host goes to the browser.
            return !"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme) || ActivityUtils.isSameOrigin(url, startUrl);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs after every finished page, not just the first, while on the login page, as long
            // as isFirst is false and the switch flag is not set.
            if (methodtype == TYPE_LOGIN && !isFirst && !ChannelConstant.IS_SWITCH) {
                mWebView.loadUrl("javascript:letCountdown();");
            }
        }
    }

    @JavascriptInterface
    @Override
    public void fullKeyBoard(String Json) {
        LogUtils.d("fullKeyBoard", "拉起全屏键盘:"+Json);
        String type = "";
        String placeholder = "";
        boolean visibility = false;
        int minLength = 0;
        int maxLength = 0;
        // Reset first, so a parse failure leaves the callback name empty and blocks the launch
        // below.
        editCallback = "";
        String val = "";
        // Keys are parsed in order, and the first missing key stops parsing, leaving the later
        // values at their defaults. Example: only "val" missing → every other value is set, val is
        // "", and the editor still opens. "callback" missing → nothing opens.
        try {
            JSONObject jsonObject = new JSONObject(Json);
            type = jsonObject.getString("type");
            placeholder = jsonObject.getString("placeholder");
            visibility = jsonObject.getBoolean("visibility");
            minLength = jsonObject.getInt("minLength");
            maxLength = jsonObject.getInt("maxLength");
            editCallback = jsonObject.getString("callback");
            val = jsonObject.getString("val");
        } catch (JSONException e) {
            LogUtils.e("fullKeyBoard json解析错误"+e);
        }
        if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(editCallback)){
            Intent intent = new Intent(this,EdittextActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("type",type);
            bundle.putBoolean("visibility",visibility);
            bundle.putString("placeholder",placeholder);
            bundle.putInt("minLength",minLength);
            bundle.putInt("maxLength",maxLength);
            bundle.putString("val",val);
            intent.putExtras(bundle);
            startActivityForResult(intent,REQCODE2);
        }
    }

    @Override
    @JavascriptInterface
    public void toastApi(String json) {
        LogUtils.d("toastApi", json);
        // The raw string becomes the toast text. An empty or null value shows nothing.
        if (!TextUtils.isEmpty(json))
        Toast.makeText(this, json, Toast.LENGTH_LONG).show();
    }

    @JavascriptInterface
    @Override
    public int getAppStatus(String js) {
        LogUtils.d("getAppStatus","js:"+js);
        // 1 when the package named by "package_name" is installed. 0 when it is not installed or
        // the JSON is invalid.
        int status = 0;
        try {
            JSONObject jsonObject = new JSONObject(js);
            String packageName = jsonObject.getString("package_name");
            if (SDKUtils.isAppInstalled(this,packageName)){
                status = 1;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return status;
    }

    @JavascriptInterface
    @Override
    public String getItem(String key) {
        LogUtils.d("getItem","key:"+key);
        // Mirrors Web Storage getItem on top of SQLite. Rows in "local_storage_table" are keyed by
        // _id. The method returns null for a null or missing key, and the page receives that as
        // null.
        String value = null;
        if (key != null) {
            database = localStorageDBHelper.getReadableDatabase();
            Cursor cursor = database.query("local_storage_table", null,
                    "_id = ?", new String[]{key}, null, null, null);
            if (cursor.moveToFirst()){
                // Reads column index 1 of the all-column result. setItem writes that row's "value"
                // column.
                value = cursor.getString(1);
                LogUtils.d("getItem", "value:"+value);
            }
            cursor.close();
            database.close();
        }
        return value;
    }

    @JavascriptInterface
    @Override
    public void setItem(String key, String value) {
        LogUtils.d("setItem", "key:"+key+" value:"+value);
        // A null key or a null value is ignored rather than stored.
        if (key != null && value != null) {
            // getItem opens and closes the database itself, so it runs before the writable handle
            // is opened. Doing it the other way round would close the handle used below. The
            // stored value decides between update and insert.
            String oldValue = getItem(key);
            database = localStorageDBHelper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("_id", key);
            values.put("value", value);
            if (oldValue != null) {
                database.update("local_storage_table", values, "_id = ?", new String[]{key});
            } else {
                database.insert("local_storage_table", null, values);
            }
            database.close();
        }
    }

    @JavascriptInterface
    @Override
    public void removeItem(String key) {
        LogUtils.d("removeItem", "key:"+key);
        // A null key is ignored. A key with no row deletes nothing.
        if (key != null) {
            database = localStorageDBHelper.getWritableDatabase();
            database.delete("local_storage_table", "_id = ?", new String[]{key});
            database.close();
        }
    }

    @Override
    @JavascriptInterface
    public void clear() {
        LogUtils.d("clear", null);
        database = localStorageDBHelper.getWritableDatabase();
        // A null where clause deletes every row in the table.
        database.delete("local_storage_table", null, null);
        database.close();
    }

    @JavascriptInterface
    @Override
    public void testPayAttribution() {
        LogUtils.d("testPayAttribution",null);
        ChannelUserCenter.getInstance().testPay();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // A non-empty token is quoted into {"token":"…"} and passed to the page's notifyToken. An
        // empty token, a cancelled result or missing data sends nothing.
        if (requestCode == REQCODE1 && resultCode == RESULT_OK && data != null){
            String appToken = data.getStringExtra("token");
            LogUtils.e("token::"+appToken);
            if (!TextUtils.isEmpty(appToken)){
                String JsonAppToken = "{\"token\":"+JSONObject.quote(appToken)+"}";
                LogUtils.d("app回调token到sdk："+JsonAppToken);
                mWebView.loadUrl("javascript:notifyToken(" + JsonAppToken + ")");
            }
        }
        if (requestCode == REQCODE2 && resultCode == RESULT_OK && data != null){
            String editContent = data.getStringExtra("editContent");
            LogUtils.e("editContent::"+editContent);
            // A null editContent becomes the text "null" before quoting. The JSON goes to
            // whichever function name editCallback holds at that moment.
            String json = "{\"content\":"+JSONObject.quote(String.valueOf(editContent))+"}";
            mWebView.loadUrl("javascript:"+editCallback+"("+json+")");
        }

    }

    @Override
    protected void onDestroy() {
        LogUtils.i(getClass().getName(), "onDestroy");

        // Closes the loading dialog so it does not outlive the window.
        mUserContainerHelper.closeLoadingProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // While identity verification is showing, back presses are swallowed. Otherwise webback
        // decides.
        if (methodtype == TYPE_REALNAME){
            LogUtils.w("当前是在实名认证，不允许后退");
        }else {
            webback();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always reported as handled, even when it is blocked. Other keys get
        // default handling.
        boolean flag = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (methodtype == TYPE_REALNAME){
                    LogUtils.w("当前是在实名认证，不允许后退");
                }else {
                    webback();
                }
                break;
            default:
                flag = super.onKeyDown(keyCode, event);
                break;
        }
        return flag;
    }

    /**
     * Checks run in this order. A pending identity verification closes the activity and clears the
     * flag. After a logout it closes. Otherwise the page goes back in its own history, and the
     * activity closes only when there is no history left. In the last two paths, leaving the login
     * page reports a login failure.
     */
    private void webback() {
        if (isNeedIdentify){
            destroyWebView();
            finish();
            isNeedIdentify = false;
        }else {
            if (isOutLog) {
                destroyWebView();
                Log.d("channel sdk ==>", "12");
                finish();
                Log.d("channel sdk ==>", "13");
                if (methodtype == TYPE_LOGIN) {
                    ChannelUserCenter.getInstance().setLoginFailCallback();
                }
            } else {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    destroyWebView();
                    finish();
                    if (methodtype == TYPE_LOGIN) {
                        ChannelUserCenter.getInstance().setLoginFailCallback();
                    }
                }
            }
        }
    }

    public void destroyWebView(){
        // The WebView is detached from its container before destroy is called. Both nulls are
        // guarded against.
        if (mWebView != null && containerviewLayout != null) {
            containerviewLayout.removeAllViews();
            mWebView.destroy();
        }
    }
    private boolean checkurl(String url,String name) {
        boolean flag = false;
        if (TextUtils.isEmpty(url)) {
            LogUtils.v(name + "checkurl_url,没有值.");
        } else if (!url.matches("http([\\d\\D])*")) {
            LogUtils.v(name + "checkurl_url," + name + ",格式不对::" + url);
        } else {
            LogUtils.v(name + "checkurl_url,"+name+":" + url);
            flag = true;
        }
        return flag;
    }
}
