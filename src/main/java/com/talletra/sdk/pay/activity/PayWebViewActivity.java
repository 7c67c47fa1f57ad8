/*
 * Shows a payment page in a full-screen WebView and hands the page's payment and contact links to
 * other apps. The launching Intent supplies the page, either as a URL or as raw HTML. onCreate
 * sets up the window, makes both title buttons finish, configures the WebView through setWebView,
 * then loads the content. After that, page navigations pass through
 * mViewClient.shouldOverrideUrlLoading, which chooses a handler by URL prefix. App-mode WeChat
 * links go to goWeiXinpay, which builds its Intent from getBundleByUrl and getMaps. The back key,
 * the back press and the title buttons all just finish, and onDestroy tears the WebView down.
 */
package com.talletra.sdk.pay.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talletra.sdk.common.utils.LogUtils;
import com.talletra.sdk.common.utils.ResourcesUtils;
import com.talletra.sdk.common.utils.StatusBarUtils;
import com.talletra.sdk.common.utils.ToastUtils;
import com.talletra.sdk.pay.utils.WxUtils;
import com.talletra.sdk.pay.view.MyWebChromeClient;

import java.util.HashMap;
import java.util.Map;

public class PayWebViewActivity extends Activity {

    /**
     * Assigned in setWebView during onCreate and set back to null in destroyWebView, so every use
     * in between relies on the layout containing "web_view".
     */
    private WebView mWebView;
    /**
     * Taken from the "Referer" extra; if the Intent lacks it, the header sent for the tenpay host
     * carries null.
     */
    private String mReferer;

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // These window calls run before super.onCreate and setContentView; requestWindowFeature in
        // particular must come before any content is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StatusBarUtils.setWindowStatusBarColor(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            //对刘海屏的支持
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // On API 28 and above, short-edges mode lets the full-screen content extend into the
            // display cutout.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(this);
        // The layout and view ids are looked up by name at runtime, so renaming a resource breaks
        // these lookups without any compile error.
        View view = inflater.inflate(ResourcesUtils.layoutId("channel_wap_p"), null);
        setContentView(view);
        // The back button only closes the activity; it never steps back through the WebView
        // history.
        View returnLastPage = view.findViewById(ResourcesUtils.getId(this, "title_goback"));
        if(returnLastPage != null){
            returnLastPage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
        View close = view.findViewById(ResourcesUtils.getId(this, "title_close"));
        if(close != null){
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
        // This must run before loading below, because it is what assigns mWebView.
        setWebView(view);
        Intent intent = getIntent();
        String htmlString = intent.getStringExtra("htmlString");
        mReferer = intent.getStringExtra("Referer");
        LogUtils.i("htmlString=" + htmlString, "Referer=" + mReferer);
        // A null or empty extra leaves the WebView blank. The "http" prefix covers both http and
        // https; anything else is treated as UTF-8 HTML with no base URL.
        if (htmlString != null && htmlString.length() != 0) {
            if(htmlString.startsWith("http")){
                mWebView.loadUrl(htmlString);
            }else{
                mWebView.loadDataWithBaseURL(null, htmlString, "text/html", "utf-8", null);
            }
        }
    }

    @Override
    public Resources getResources() {
        // Every call resets the configuration to defaults and pushes it into the Resources, so the
        // app's views ignore system settings such as a larger font scale. For example, a user font
        // scale of 1.3 is replaced by 1.0. The override applies to every getResources call in this
        // activity.
        Resources resources = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled", "NewApi"})
    private void setWebView(View view) {
        mWebView = (WebView) view.findViewById(ResourcesUtils.getId(this, "web_view"));
        // Remote WebView debugging is switched on only for debuggable builds on KitKat or later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
            WebView.setWebContentsDebuggingEnabled(true);
        // Registers the activity object under the name H5API for scripts in the loaded page.
        mWebView.addJavascriptInterface(this, "H5API");
        mWebView.requestFocusFromTouch();
        // Colour 0 is fully transparent, so the layout behind shows through until the page paints.
        mWebView.setBackgroundColor(0);
        // Setting this client routes all page navigations through mViewClient, which then loads or
        // hands off each URL itself.
        mWebView.setWebViewClient(mViewClient);
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mWebView.setWebChromeClient(new MyWebChromeClient());

        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setDefaultTextEncodingName("utf-8");
        mWebSettings.setJavaScriptEnabled(true);
        //开启 DOM storage API
        mWebSettings.setDomStorageEnabled(true);
        // Together with overview mode, pages wider than the screen start zoomed out to fit its
        // width.
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setBuiltInZoomControls(false);
        //开启 database storage API 功能
        mWebSettings.setDatabaseEnabled(true);
        // getDir with "database" gives an app-private directory, which is created if absent.
        String path = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        mWebSettings.setDatabasePath(path);
        //启用地理定位
        mWebSettings.setGeolocationEnabled(true);

        // 1024 * 1024 * 8 = 8,388,608 bytes.
        mWebSettings.setAppCacheMaxSize(1024 * 1024 * 8);//设置缓冲大小，8M
        //设置缓存路径
        String appCacheDir = getApplicationContext().getCacheDir().getAbsolutePath();

        mWebSettings.setAppCachePath(appCacheDir);

        mWebSettings.setAllowFileAccess(false);
        //开启 Application Caches 功能
        mWebSettings.setAppCacheEnabled(true);
    }

    private void openMiniProgramPay(String url) {

        // Parsing goes through explainUrl. The app label is then appended to the path as gameName,
        // and the values go to a content provider as query selection args. The activity finishes
        // whether or not the query returns a cursor.
        Map<String, String> urlParams = explainUrl(url);
        if (urlParams == null) {
            LogUtils.e("解析url失败");
            return;
        }
        String appId = urlParams.get("appId");
        String userName = urlParams.get("lcxId");

        String appName = null;
        try {
            PackageManager packageManager = getPackageManager();
            // If the label cannot be read (for example labelRes is 0, which makes getString
            // throw), the exception is caught, appName stays null and no gameName is added.
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            appName = getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.i("appName:" + appName);
        String path = urlParams.get("path");
        if (!TextUtils.isEmpty(appName)) {
            // For example, path "pages/index/index?a=1" with label "Demo" becomes
            // "pages/index/index?a=1&gameName=Demo".
            path += ("&gameName=" + appName);
        }
        String miniprogramType = urlParams.get("type");
        LogUtils.i("启动小程序支付：", "appId:" + appId, "userName:" + userName, "path:" + path, "miniprogramType:" + miniprogramType);

        //调用微信provider打开小程序；
        Uri uri = Uri.parse("content://com.tencent.mm.sdk.comm.provider/launchWXMiniprogram");
        // The four values are passed by position in this order, so reordering them changes what
        // the provider receives.
        String[] params = {appId, userName, path, miniprogramType};
        Cursor cursor = getContentResolver().query(uri, null, null, params, null);
        if (cursor != null) {
            LogUtils.i("query 不为空");
            // The cursor is only closed; its contents are never read.
            cursor.close();
        }
        finish();
    }

    /**
     * Description: 解析小程序路径的方法
     *
     * @param url fgpay://appId=APP_ID&lcxId=ORIGINAL_ID&path=pages/index/index?a=1&type=1
     *            1,appId对应的是appId;
     *            2,lcxId对应的是userName即原始id；
     *            3,path为路径；
     *            4,type为调用的小程序类型
     */
    private Map<String, String> explainUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            Log.e("NBSDK", "url 为空");
            return null;
        }

        int length = "fgpay://".length();
        url = url.substring(length);

        // With the documented example the pieces are appId=APP_ID, lcxId=ORIGINAL_ID,
        // path=pages/index/index?a=1 and type=1. Pieces without '=' are dropped, and a repeated
        // key keeps its last value.
        String[] split = url.split("&");
        Map<String, String> map = new HashMap<>();

        if (split != null && split.length > 0) {
            for (String params : split) {
                if (params.contains("=")) {
                    String[] param1 = params.split("=");

                    if ("path".equals(param1[0])) {
                        // The path carries its own '=' (for example "path=pages/index/index?a=1"
                        // splits into "path", "pages/index/index?a" and "1"), so the first two
                        // value parts are joined back with '='.
                        map.put(param1[0], param1[1] + "=" + param1[2]);

                    } else {
                        map.put(param1[0], param1[1]);

                    }

                }
            }
        } else {
            Log.e("channel sdk ==>", "小程序参数为空");
            return null;
        }
        return map;
    }

    // 构造支付请求
    public void goWeiXinpay(String url) {
        // Any exception is caught and logged, and the activity stays open. That includes a failed
        // parse in getMaps and the target app not being installed.
        try {
            ComponentName componentName = new ComponentName(
                    "com.tencent.mm",
                    "com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
            Intent intent = new Intent();
            intent.setComponent(componentName);
            Bundle bundle = getBundleByUrl(url);
            intent.putExtras(bundle);
            String packageName = this.getPackageName();
            intent.putExtra("_mmessage_appPackage", packageName);
            // The same number is passed both as the sdk version and to generateChecksum, so the
            // two values must change together.
            intent.putExtra("_mmessage_sdkVersion", 603979778);
            intent.putExtra("_mmessage_checksum", WxUtils.generateChecksum(null, 603979778, packageName));
            // NEW_TASK with MULTIPLE_TASK starts the target in a task of its own rather than on
            // top of this activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            LogUtils.i("启动微信支付");
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e(e.getMessage());
        }
    }

    private Bundle getBundleByUrl(String url) {
        Bundle bundle = new Bundle();
        // The package value is fixed to "Sign=WXPay" instead of being read from the URL; getMaps
        // skips the URL's package parameter for this reason.
        bundle.putInt("_wxapi_command_type", 5);

        Map<String, String> maps = getMaps(url);
        // The keys keep the URL's own casing (partnerId, prepayId, nonceStr, timeStamp, sign), and
        // any key missing from the URL is stored as null.
        bundle.putString("_wxapi_payreq_appid", maps.get("appid"));
        bundle.putString("_wxapi_payreq_partnerid", maps.get("partnerId"));
        bundle.putString("_wxapi_payreq_prepayid", maps.get("prepayId"));
        bundle.putString("_wxapi_payreq_noncestr", maps.get("nonceStr"));
        bundle.putString("_wxapi_payreq_timestamp", maps.get("timeStamp"));
        bundle.putString("_wxapi_payreq_packagevalue", "Sign=WXPay");
        bundle.putString("_wxapi_payreq_sign", maps.get("sign"));
        LogUtils.i("maps", maps.get("appid"), maps.get("partnerId"), maps.get("prepayId"), maps.get("nonceStr"), maps.get("timeStamp"), maps.get("sign"));
        return bundle;
    }

    //url格式如下
    //		weixin://app/APP_ID/pay/?nonceStr=NONCE&package=Sign%3DWXPay&partnerId=PARTNER_ID&prepayId=PREPAY_ID&timeStamp=TIMESTAMP&sign=SIGN
    public Map<String, String> getMaps(String url) {
        Map<String, String> map = new HashMap<String, String>();

        // A URL without '?' has no urls[1] and throws; goWeiXinpay's catch absorbs that.
        String[] urls = url.split("[?]");
        String httpHost = "weixin://app/";
        String appId = urls[0].substring(httpHost.length()).split("/")[0];
        map.put("appid", appId);
        String[] weixinParams = urls[1].split("&");
        for (String weixinParam : weixinParams) {
            // Any piece containing "package" is skipped, not only the package key. Values are
            // stored as they appear, without URL-decoding.
            if (!weixinParam.contains("package")) {
                String[] params = weixinParam.split("=");
                map.put(params[0], params[1]);
            }
        }
        LogUtils.i(map.toString());
        return map;
    }

    public boolean checkAliPayInstalled() {

        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // Reports true when some installed activity resolves an ACTION_VIEW Intent for this
        // alipays URI.
        ComponentName componentName = intent.resolveActivity(getPackageManager());
        return componentName != null;
    }

    /**
     * Created as a field initialiser, so it already exists when setWebView installs it during
     * onCreate.
     */
    WebViewClient mViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            try {
                if (view != null && !TextUtils.isEmpty(url)) {
                    LogUtils.i("shouldOverrideUrlLoading url=" + url);
                    if (url.startsWith("fgpay://")) {
                        LogUtils.i("拉起小程序支付");
                        WxUtils.openMiniProgramPay(PayWebViewActivity.this, url);

                        // The activity finishes here even though the mini program launch is handed
                        // off to WxUtils.
                        finish();
                    } else if (url.startsWith("https://wx.tenpay.com/")) {
                        HashMap<String, String> extraHeaders = new HashMap<>();
                        extraHeaders.put("Referer", mReferer);
                        // tenpay pages are reloaded with the Referer value from the launch Intent
                        // as an extra header.
                        view.loadUrl(url, extraHeaders);
                    } else if (url.startsWith("weixin://wap/pay?")) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // Clearing the component and selector leaves only the URI to choose the
                        // handling app. If no app handles it, a toast is shown, and the activity
                        // finishes either way.
                        intent.setComponent(null);
                        intent.setSelector(null);
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            ToastUtils.showLongToast("未安装微信");
                        }
                        finish();
                        LogUtils.i("channel sdk ==>", "拉起微信(Web)");
                    } else if (url.startsWith("weixin://app")) {
                        LogUtils.i("channel sdk ==>", "拉起微信(App)");

                        // Unlike the other payment branches, this one leaves the activity open.
                        goWeiXinpay(url);
                    }else if (url.startsWith("tel:")){
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        // No resolve check is made here; if nothing handles tel:, the exception
                        // reaches the outer catch.
                        startActivity(intent);
                    } else if (url.startsWith("mqqwpa://im/chat")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        // The QQ link is launched only if some activity resolves it; otherwise a
                        // toast is shown.
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(intent);
                        } else {
                            ToastUtils.showShortToast("未安装QQ");

                        }
                    } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                        if (checkAliPayInstalled()) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            startActivity(intent);
                        } else {
                            ToastUtils.showLongToast("未安装支付宝，请安装支付宝再支付");
                        }
                        // Finishes whether or not Alipay was found.
                        finish();
                    } else {
                        // Because the method returns true for every URL, any URL not matched above
                        // has to be loaded here explicitly.
                        view.loadUrl(url);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }

    };

    @Override
    public void onBackPressed() {
        Log.d("channel sdk ==>", "OnBackPressed.");
        // Closes the activity instead of navigating back in the WebView.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtils.i("channel sdk ==>", "OnKeyDown:" + keyCode);
        // The back key is consumed here and closes the activity; every other key gets the default
        // handling.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        finish();
        return true;

    }

    @Override
    protected void onStop() {
        LogUtils.i(this.getClass().getName(), "onDestroy");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        LogUtils.i(this.getClass().getName(), "onDestroy");
        // The WebView is torn down before super.onDestroy completes the activity's own
        // destruction.
        destroyWebView();
        super.onDestroy();
    }

    /**
     * 安全的销毁 WebView
     */
    private void destroyWebView() {
        if (mWebView != null) {
            // The clients are cleared first, so callbacks from the blank load below cannot reach
            // the finishing activity.
            mWebView.setWebViewClient(null);
            mWebView.setWebChromeClient(null);
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();

            // 从父容器中移除 WebView
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            // destroy() is called only after the WebView has been detached from its parent.
            // Setting the field to null afterwards makes a second call do nothing.
            mWebView.destroy();
            mWebView = null;
        }
    }

}
