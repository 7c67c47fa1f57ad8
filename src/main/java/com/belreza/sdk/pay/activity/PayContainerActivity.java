/*
 * Hosts an H5 payment page in a full-screen WebView and bridges it to native code. pay() sets the
 * static methodtype and starts the activity with a TempPayParam extra. onCreate builds the
 * WebView, and init asks PayHtmlUtils for the start URL, which it keeps as homeUrl.
 * MyWebViewClient sends app schemes to external apps, sends other-origin links to the browser and
 * loads same-origin links in place; after each page finishes it pushes the payment params to JS.
 * The page calls back through the object named "H5API", and PayContainerHelper turns those calls
 * into dialogs, JS calls or the next screen. Back navigation walks WebView history first, then
 * destroys the view and finishes.
 */
package com.belreza.sdk.pay.activity;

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

import com.belreza.sdk.pay.MyWebChromeClient;
import com.belreza.sdk.pay.PayContainerHelper;
import com.belreza.sdk.pay.PayH5Api;
import com.belreza.sdk.pay.PayHtmlUtils;
import com.belreza.sdk.pay.bean.TempPayParam;
import com.belreza.sdk.utils.ActivityUtils;
import com.belreza.sdk.utils.JsonUtils;
import com.belreza.sdk.utils.LogUtils;
import com.belreza.sdk.utils.StatusBarUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付页面
 */
public class PayContainerActivity extends Activity implements PayH5Api {

	private WebView mWebView;
	LinearLayout containerviewLayout;
	private boolean unionpayCanFinish;
	private boolean alipayCanFinish;
	private boolean isAppInstalled = false;
	private boolean installed = false;
	private int REQCODE1 = 1, REQCODE2 = 2;
	private PayContainerHelper mHelper;
	private String startTrack_Flag_01 = "";
	TempPayParam payParam;
	private String homeUrl; // 页面打开时的地址

	/**
	 * Static, so the value set in pay() is still there when the new instance runs onCreate and
	 * onPageFinished; it is never reset, so it carries over to later launches.
	 */
	private static int methodtype = 0;
	public static final int TYPE_PAY = 3;

	public static void pay(Activity context, TempPayParam tempPayParam) {
		LogUtils.d("start PayContainerActivity ");
		methodtype = TYPE_PAY;
		Intent intent = new Intent(context, PayContainerActivity.class);
		// onPageFinished reads this extra back with getSerializableExtra, so TempPayParam must be
		// Serializable.
		intent.putExtra("pay", tempPayParam);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features and flags are set before setContentView, because requestWindowFeature
		// throws once content has been added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		StatusBarUtils.setWindowStatusBarColor(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去掉标题
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED); // 不指定显示方向
		super.onCreate(savedInstanceState);
		mHelper = new PayContainerHelper(this);
		// setContentView(setContainerView()) must run before init(), which calls loadUrl on the
		// mWebView created there.
		setContentView(setContainerView()); // 设置容器界面
		init(); // 初始化信息
	}

	@Override
	public Resources getResources() {

		// Each call resets the configuration to defaults, for example fontScale back to 1.0, so
		// native text ignores the user's system font size.
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());

		return res;
	}

	/**
	 * 设置默认显示的界面
	 */
	private void init() {
		SharedPreferences sp = getSharedPreferences("fristlogin", Context.MODE_PRIVATE);
		String webUrl = PayHtmlUtils.getInstance().getH5Path(this, methodtype, getIntent(), sp);
		LogUtils.v("ContainerActivity -> init", "methodtype: " + methodtype, "页面加载地址：" + webUrl);
		// With an empty URL nothing loads, and homeUrl stays null for later origin checks.
		if (TextUtils.isEmpty(webUrl)) {
			LogUtils.e(getClass().getName(), "获取webview 失败");
		} else {
			homeUrl = webUrl;
			mWebView.loadUrl(webUrl);
		}
	}

	// 设置容器view
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled", "NewApi" })
	private View setContainerView() {
		mWebView = new WebView(this);

		// Exposes this activity to page scripts as window.H5API; only the methods marked
		// @JavascriptInterface can be called from JS.
		mWebView.addJavascriptInterface(this, "H5API");
		mWebView.requestFocusFromTouch();
		mWebView.setBackgroundColor(0x00000000);//设置webview透明
		mWebView.setWebViewClient(new PayContainerActivity.MyWebViewClient());
		mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		mWebView.setWebChromeClient(new MyWebChromeClient());
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setDefaultTextEncodingName("utf-8");
		// 支出js功能 设置此属性，可让JS访问
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// 支持缩放
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDatabaseEnabled(true);
		String dir = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		webSettings.setDatabasePath(dir);
		webSettings.setGeolocationEnabled(true);
		// 1024 * 1024 * 8 = 8,388,608 bytes of app cache.
		webSettings.setAppCacheMaxSize(1024 * 1024 * 8);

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

	// webview辅助类
	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			LogUtils.w("shouldOverrideUrlLoading", url);
			// Every path returns true, so the WebView never navigates by itself. Only the explicit
			// view.loadUrl below loads a page, and a null view or an empty URL loads nothing.
			if (view != null && !TextUtils.isEmpty(url)) {
				// For the wallet pay scheme, the app is launched and this screen finishes. If no
				// app handles the scheme, a toast is shown and the page stays.
				if (url.startsWith("weixin://wap/pay?")) {
					LogUtils.e(url);
					LogUtils.v("shouldOverrideUrlLoading", "拉起微信", url);
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					// Clearing the component and selector leaves the intent to be resolved only by
					// its action, category and data.
					intent.setComponent(null);
					intent.setSelector(null);
					try {
						startActivity(intent);
						finish();
					} catch (ActivityNotFoundException e) {
						Toast.makeText(getApplicationContext(), "未安装微信", Toast.LENGTH_SHORT).show();
					}
					return true;
				} else if (url.startsWith("https://mclient.alipay.com/home/exterfaceAssign")) {
					alipayCanFinish = true;
					LogUtils.v("shouldOverrideUrlLoading", "支付宝支付", url);
				} else if (url.startsWith("https://mcashier.95516.com/mobile/zh_CN")) {
					unionpayCanFinish = true;
					LogUtils.v("shouldOverrideUrlLoading", url);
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
					// 需要通过resolveActivity检测是否有Activity响应这个 intent，否则会发生crash
					if (intent.resolveActivity(getPackageManager()) != null)
						startActivity(intent);
					else
						Toast.makeText(getApplicationContext(), "未安装QQ", Toast.LENGTH_SHORT).show();
					return true;
				} else if (!ActivityUtils.isSameOrigin(url, homeUrl)) { // 带 H5API 的页面只在打开时的同源地址内跳转
					ActivityUtils.openInBrowser(PayContainerActivity.this, url);
					return true;
				}
				view.loadUrl(url);
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			// This runs after every finished page, redirects included, so the params are re-read
			// and re-sent each time. payParam is first set here, so a payWay call that arrives
			// before any page has finished passes null.
			if (methodtype == TYPE_PAY) {
				payParam = (TempPayParam) getIntent().getSerializableExtra("pay");
				mHelper.callJS_getPayParams(payParam, mWebView);
			}
		}
	}

	// 与通信JS的方法 用于H5调用
	@JavascriptInterface
	@Override
	public void invoke(String params) {
		LogUtils.d("invoke", "JS传过来的值：" + params);
		// If the "method" key is missing or parsing fails, method stays "" and the call falls to
		// the sign branch. Input that is not JSON is ignored entirely.
		String method = "";
		if (JsonUtils.isJson(params)) {
			try {
				JSONObject jsonObject = new JSONObject(params);
				if (jsonObject.has("method")) {
					method = jsonObject.getString("method");
				} else {
					method = "";
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The expected sequence is payWay (show loading and request the order), then orderInfo
			// (close loading and open the pay screen); any other method is treated as a sign
			// request.
			if ("payWay".equals(method)) {// 显示支付方式
				mHelper.showLoadingProgressDialog();
				mHelper.callJS_getPayOrder(payParam, params, mWebView);
			} else if ("orderInfo".equals(method)) {// 获取订单信息并跳转到支付界面
				mHelper.closeLoadingProgressDialog();
				mHelper.toPayActivity(params);
			} else {// sign签名返回
				mHelper.callJS_getSign(params, mWebView);
			}
		}
	}

	// 关闭当前页面
	@JavascriptInterface
	@Override
	public void close() {
		LogUtils.d("close", "准备关闭界面");
		// JS bridge calls arrive on a WebView background thread, and onBackPressed touches the
		// WebView, so the call is posted to the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				onBackPressed();
			}
		});
	}

	// 弹出加载框
	@JavascriptInterface
	@Override
	public void loadingHandler(int type) {
		LogUtils.d("loadingHandler", "type:" + type);
		// Only 1 shows the dialog; any other value closes it.
		if (type == 1) {
			mHelper.showLoadingProgressDialog();
		} else {
			mHelper.closeLoadingProgressDialog();
		}
	}

	// 拉起浏览器打开url
	@JavascriptInterface
	@Override
	public void openUrl(String json) {
		LogUtils.d("openUrl", json);
		// json由H5拼接，{"url":"url"}
		try {
			// A missing "url" key throws JSONException, and an intent that no app can handle
			// throws ActivityNotFoundException; both are only printed.
			String url = (String) new JSONObject(json).get("url");
			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			it.addCategory(Intent.CATEGORY_BROWSABLE);
			startActivity(it);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}

	}

	// 弹出出错Toast
	@JavascriptInterface
	@Override
	public void toastApi(String json) {
		LogUtils.d("toastApi", json);
		if (!TextUtils.isEmpty(json)) {
			// The raw string passed in is shown as the toast text, with no parsing.
			Toast.makeText(this, json, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		LogUtils.i(getClass().getName(), "onDestroy");
		// Closes the dialog so it is not left attached to the window of the finishing activity.
		mHelper.closeLoadingProgressDialog();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		webback();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed here, so the key alone never reaches onBackPressed; close()
		// still calls onBackPressed directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			webback();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private void webback() {
		// Steps back through the page history first. The activity ends only once there is no
		// earlier page.
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			destroyWebView();
			finish();
		}
	}

	public void destroyWebView() {
		// The WebView is detached from its layout before destroy(), so a destroyed view is not
		// left in the hierarchy.
		if (mWebView != null && containerviewLayout != null) {
			containerviewLayout.removeAllViews();
			mWebView.destroy();
		}
	}

}
