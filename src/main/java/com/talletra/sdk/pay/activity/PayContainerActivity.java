/*
 * Hosts a full-screen WebView payment page and links it to native code through the H5API bridge.
 * The static pay entry records the page type and starts the activity with a ChannelPayParam extra.
 * onCreate builds the WebView, and init asks PayHtmlUtils for the start URL and loads it. Each
 * time a page finishes loading in pay mode, the parameter is read back from the intent and handed
 * to the helper, which calls into the page. The page answers through the bridge methods, mainly
 * invoke, whose "method" field picks the next step of the flow. MyWebViewClient sends app schemes
 * to external apps, keeps local and same-origin pages in the view, and opens other URLs in a
 * browser.
 */
package com.talletra.sdk.pay.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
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

import com.talletra.sdk.common.utils.ActivityUtils;
import com.talletra.sdk.common.utils.EnvelopedDataUtil;
import com.talletra.sdk.common.utils.LogUtils;
import com.talletra.sdk.common.utils.SDKUtils;
import com.talletra.sdk.common.utils.StatusBarUtils;
import com.talletra.sdk.pay.PayH5Api;
import com.talletra.sdk.pay.bean.ChannelPayParam;
import com.talletra.sdk.pay.helper.PayContainerHelper;
import com.talletra.sdk.pay.utils.PayHtmlUtils;
import com.talletra.sdk.pay.view.MyWebChromeClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述: 支付Activity
 */
public class PayContainerActivity extends Activity implements PayH5Api {
    /**
     * 支付
     */
    public static final int TYPE_PAY = 3;
    /**
     * 页面类型，3:支付
     */
    private static int methodtype = 0;
    private boolean isAppInstalled = false;
    private boolean installed = false;
    /**
     * Created in setContainerView and destroyed in destroyWebView, so it must not be touched after
     * webback has finished the activity.
     */
    private WebView mWebView;
    private boolean alipayCanFinish;
    private boolean unionpayCanFinish;
    /**
     * Root view holding only the WebView; destroyWebView empties it before destroying the WebView.
     */
    LinearLayout containerviewLayout;
    /**
     * Created in onCreate before the view and the first page exist, so bridge callbacks and
     * onPageFinished can rely on it.
     */
    private PayContainerHelper mHelper;

    private int REQCODE1 = 1;
    private int REQCODE2 = 2;
    private String startTrack_Flag_01 = "";
    public String gameName;

    /**
     * Null until the first onPageFinished in pay mode; the "payWay" branch of invoke passes it on
     * as it is, so a call before that sends null.
     */
    ChannelPayParam payParam;
    /**
     * 页面打开时的地址
     */
    private String homeUrl;

    /**
     * 支付
     */
    public static void pay(Activity activity, ChannelPayParam pay) {
        LogUtils.d("start PayContainerActivity ");
        // The page type is static, so it is set before the activity exists, and init and
        // onPageFinished read it later; nothing here resets it, so it stays 3 for later instances.
        methodtype = TYPE_PAY;
        Intent intent = new Intent(activity, PayContainerActivity.class);
        // Stored under "pay" as a Serializable extra, and onPageFinished reads it back under the
        // same key with getSerializableExtra.
        intent.putExtra("pay", pay);

        activity.startActivity(intent);
        SDKUtils.startActivity(activity);
    }

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 透明状态栏
        StatusBarUtils.setWindowStatusBarColor(this);

        // Window features must be requested before setContentView, otherwise Android throws, so
        // this stays ahead of the view setup below.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 无标题栏

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //全面屏适配
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Lets the page draw into the display cutout on the short edges; the field exists only
            // from API 28, hence the version check.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        // super.onCreate runs only after the window flags and features are set.
        super.onCreate(savedInstanceState);

        mHelper = new PayContainerHelper(this);

        // The view has to be built first because init calls loadUrl on mWebView.
        setContentView(setContainerView());
        init();

        gameName = SDKUtils.getApplicationName(PayContainerActivity.this);
        LogUtils.v("ContainerActivity -> onCreate", "gameName is:" + gameName);
    }

    /**
     * 设置文字大小不随系统改变
     */
    @Override
    public Resources getResources() {
        // Each call resets the configuration to defaults, so font scale is back to 1.0 and text
        // size ignores the system font setting.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    /**
     * 初始化Webview
     */
    private void init() {
        // The preferences file name is passed to PayHtmlUtils along with the page type and the
        // launching intent to build the start URL.
        SharedPreferences sp = this.getSharedPreferences("fristlogin", Context.MODE_PRIVATE);
        String webUrl = PayHtmlUtils.getInstance().getH5Path(this, methodtype, this.getIntent(), sp);

        LogUtils.v("ContainerActivity -> init", "methodtype: " + methodtype, "页面加载地址：" + webUrl);

        // With no URL nothing loads, the WebView stays blank and homeUrl stays null.
        if (TextUtils.isEmpty(webUrl)) {
            LogUtils.e(getClass().getName(), "获取webview 失败");
        } else {
            // homeUrl is stored before loading because shouldOverrideUrlLoading compares every
            // later navigation with it.
            homeUrl = webUrl;
            mWebView.loadUrl(webUrl);
        }
    }

    /**
     * 设置并展示视图
     */
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled", "NewApi"})
    private View setContainerView() {
        mWebView = new WebView(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
        }

        // Exposes this activity's @JavascriptInterface methods to page scripts as the object
        // H5API.
        mWebView.addJavascriptInterface(this, "H5API");
        mWebView.requestFocusFromTouch();
        // 透明背景
        mWebView.setBackgroundColor(0);
        mWebView.setWebViewClient(new MyWebViewClient());

        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        mWebView.setWebChromeClient(new MyWebChromeClient());

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        // 设置数据库缓存路径
        webSettings.setDatabaseEnabled(true);
        // WebView database files go to a directory private to the app, created by getDir if
        // needed.
        String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(dir);
        // 启用地理定位
        webSettings.setGeolocationEnabled(true);
        // 配置缓存
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);

        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);

        containerviewLayout = new LinearLayout(this);
        containerviewLayout.setOrientation(LinearLayout.VERTICAL);

        containerviewLayout.addView(mWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

        return containerviewLayout;
    }

    @JavascriptInterface
    @Override
    public void invoke(String params) {
        // Bridge calls arrive on a WebView background thread, not the UI thread.
        LogUtils.d("invoke", "JS传过来的值：" + params);
        // Strings that are not JSON are ignored entirely.
        if (EnvelopedDataUtil.isJson(params)) {
            String method = "";
            // A parse failure leaves method as "", which falls through to the signing branch.
            try {
                JSONObject jsonObject = new JSONObject(params);
                if (jsonObject.has("method")) {
                    method = jsonObject.getString("method");
                } else
                    method = "";

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Routing example: {"method":"payWay"} shows the dialog and requests the order,
            // {"method":"orderInfo"} closes it and starts the native pay step, and any other JSON
            // goes to signing. Each branch receives the whole raw string.
            if ("payWay".equals(method)) {
                mHelper.showLoadingProgressDialog();
                // js返回选择的支付方式，获取支付所需参数
                mHelper.callJS_getPayOrder(payParam, params, mWebView);
            } else if ("orderInfo".equals(method)) {
                mHelper.closeLoadingProgressDialog();
                mHelper.toPayActivity(params);
            } else {
                mHelper.callJS_getSign(params, mWebView);
            }

        }
    }



    @JavascriptInterface
    @Override
    public void close() {
        LogUtils.d("close", "准备关闭界面");
        // Bridge calls run off the UI thread, so the back action is posted to it; like the back
        // key, it steps back in history or finishes.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onBackPressed();
            }
        });
    }

    @JavascriptInterface
    @Override
    public void loadingHandler(int type) {
        LogUtils.d("loadingHandler", "type:" + type);
        // 1 shows the loading dialog; any other value hides it.
        if (type == 1) {
            mHelper.showLoadingProgressDialog();
        } else {
            mHelper.closeLoadingProgressDialog();
        }
    }

    @JavascriptInterface
    @Override
    public void openUrl(String json) {
        LogUtils.d("openUrl", json);
        try {
            JSONObject jsb = new JSONObject(json);
            // A missing "url" key throws JSONException, which the catch below handles.
            String openurl = (String) jsb.get("url");

            Uri uri = Uri.parse(openurl);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            // BROWSABLE limits resolution to activities that accept links from a browser.
            it.addCategory(Intent.CATEGORY_BROWSABLE);
            startActivity(it);
        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (ActivityNotFoundException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 页面销毁
     */
    @Override
    protected void onDestroy() {
        LogUtils.i(getClass().getName(), "onDestroy");
        // The dialog is closed before the activity is torn down so it does not outlive the window.
        mHelper.closeLoadingProgressDialog();
        super.onDestroy();
    }

    /**
     * 按下返回键
     */
    @Override
    public void onBackPressed() {
        webback();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here and handled the same as onBackPressed; other keys keep
        // their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            webback();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    private void webback() {
        // Web history is used up first; the activity only closes once the WebView cannot go back.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            // The WebView is detached and destroyed before finish.
            destroyWebView();
            finish();
        }
    }

    public void destroyWebView() {
        // Both are null only if setContainerView never ran; the WebView is removed from its parent
        // before destroy.
        if (mWebView != null && containerviewLayout != null) {
            //从父布局移除WebView
            containerviewLayout.removeAllViews();
            //关闭WebView自身
            mWebView.destroy();
        }
    }

    /**
     * toast Api
     */
    @JavascriptInterface
    @Override
    public void toastApi(String json) {
        LogUtils.d("toastApi", json);
        // Null or empty text shows nothing; otherwise the raw string is shown as the toast text.
        if (!TextUtils.isEmpty(json)) {
            Toast.makeText(this, json, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * An inner class, so it reads homeUrl, payParam and the helper straight from the activity.
     */
    class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogUtils.w("shouldOverrideUrlLoading", url);
            // A null view or empty URL is swallowed, with no navigation at all.
            if (null == view || TextUtils.isEmpty(url))
                return true;
            if (url.startsWith("weixin://wap/pay?")) {
                LogUtils.e(url);
                LogUtils.v("shouldOverrideUrlLoading", "拉起微信", url);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Clearing component and selector means the target app is chosen only from the URL
                // data.
                intent.setComponent(null);
                intent.setSelector(null);
                try {
                    startActivity(intent);
                    // The activity closes once WeChat takes over; if WeChat is missing, a toast is
                    // shown and the page stays.
                    finish();
                } catch (ActivityNotFoundException e) {
                    SDKUtils.toast(getApplicationContext(), "未安装微信");
                }
            } else if (url.startsWith("https://mclient.alipay.com/home/exterfaceAssign")) {
                // Alipay cashier pages stay inside this WebView, and the flag is set on the way.
                alipayCanFinish = true;
                LogUtils.v("shouldOverrideUrlLoading", "支付宝支付", url);
                view.loadUrl(url);
            } else if (url.startsWith("https://mcashier.95516.com/mobile/zh_CN")) {
                unionpayCanFinish = true;
                LogUtils.v("shouldOverrideUrlLoading", url);
                view.loadUrl(url);
            } else if (url.startsWith("tel:")) {
                LogUtils.v("shouldOverrideUrlLoading", url);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            } else if (url.startsWith("mqqwpa://im/chat")) {
                LogUtils.v("shouldOverrideUrlLoading", "QQ", url);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);

                // The QQ handler is checked with resolveActivity before starting it, instead of
                // catching ActivityNotFoundException.
                if (intent.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent);
                    return true;
                } else {
                    SDKUtils.toast(getApplicationContext(), "未安装QQ");
                    return true;
                }
            } else if ("file".equals(Uri.parse(url).getScheme()) || ActivityUtils.isSameOrigin(url, homeUrl)) {
                // 带 H5API 的页面只在本地H5包（file:）及打开时的同源地址内跳转
                view.loadUrl(url);
            } else {
                // Any URL not matched above leaves the app for an external browser.
                ActivityUtils.openInBrowser(PayContainerActivity.this, url);
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // This runs after every finished page in pay mode, including in-view navigations such
            // as the Alipay cashier, so the payment parameters are pushed to the page again each
            // time.
            if (methodtype == TYPE_PAY) {
                payParam = (ChannelPayParam) PayContainerActivity.this.getIntent()
                        .getSerializableExtra("pay");
                mHelper.callJS_getPayParams(payParam, mWebView);
            }

        }

    }

}
