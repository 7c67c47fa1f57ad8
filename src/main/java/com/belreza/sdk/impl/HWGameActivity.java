/*
 * Hosts a full-screen WebView that loads the page given in the "url" intent extra and exposes this
 * activity to the page's JavaScript as H5API. When a page finishes loading and the intent carries
 * a "price" extra, the payment details are pushed into the page and viewType becomes 1, marking a
 * payment session. The page sends request JSON through invoke; on a successful reply jsonData is
 * stored, and the flow either loads the payFinish page (payment) or reports the login and closes.
 * viewType and jsonData together decide whether closing the screen is reported as an abandoned
 * login.
 */
package com.belreza.sdk.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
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

import com.belreza.sdk.TempSDK;
import com.belreza.sdk.utils.ActivityUtils;
import com.belreza.sdk.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class HWGameActivity extends Activity
{
	static final String TAG = "HWGameActivity";

	WebView mWebView;
	LinearLayout containerviewLayout;
	/**
	 * 0 for a login session, 1 once onPageFinished has pushed payment parameters; read by invoke,
	 * close and webback.
	 */
	private int viewType = 0;
	/**
	 * Reply from the last successful invoke; stays null until then, which lets webback tell a
	 * finished login from a closed one.
	 */
	private JSONObject jsonData;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature must run before setContentView or Android throws, hence this order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		// Also assigns mWebView, so it must run before the loadUrl below.
		View showWebView = setContainerView();
		setContentView(showWebView);
		// Starts as a login session until onPageFinished finds a price extra.
		viewType = 0;
		jsonData = null;
		String url = getIntent().getStringExtra("url");
		LogUtils.d("url=" + url);
		mWebView.loadUrl(url);
	}

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled", "NewApi" })
	private View setContainerView()
	{
		mWebView = new WebView(this);
		//向此WebView添加一个javascript对象
		mWebView.addJavascriptInterface(this, "H5API");
		mWebView.requestFocusFromTouch();
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		// mViewClient is a field initializer, so it already exists when onCreate runs.
		mWebView.setWebViewClient(mViewClient);
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setUseWideViewPort(true); // 设置此属性，可任意比例缩放
		webSettings.setLoadWithOverviewMode(true); // 和setUseWideViewPort(true)一起解决网页自适应问题
		webSettings.setSupportZoom(true); // 设置是否支持缩放
		webSettings.setBuiltInZoomControls(true); // 设置内置的缩放控件。
		webSettings.setDatabaseEnabled(true);   //开启 database storage API 功能
		String dir = this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
		webSettings.setDatabasePath(dir);       //设置  Database 路径
		webSettings.setGeolocationEnabled(true);    //开启 Geolocation 定位权限
		webSettings.setAppCacheMaxSize(1024*1024*8);    //设置 Application Caches 最大缓存容量
		String appCachePath = this.getApplicationContext().getCacheDir().getAbsolutePath();
		webSettings.setAppCachePath(appCachePath);      //设置 Application caches 缓存目录
		webSettings.setAllowFileAccess(true);
		webSettings.setAppCacheEnabled(true);
		containerviewLayout = new LinearLayout(this);
		containerviewLayout.setBackgroundColor(Color.TRANSPARENT);
		containerviewLayout.addView(mWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				 			                                                  LinearLayout.LayoutParams.FILL_PARENT));
		return containerviewLayout;
	}

	//设置支付参数给到加载完成的页面
    private void setPayParams(String subject, String accountId, String price){
        	// Example: subject "Gems", account "Hero" and price "￥6" become one JSON object with
        	// keys price, subject and account.
        	JSONObject jsonObject = new JSONObject();
    		try {
    			jsonObject.put("price", price);
    			jsonObject.put("subject", subject);
    			jsonObject.put("account", accountId);
    			LogUtils.d("数据："+jsonObject.toString());
    			// Runs as a javascript: URL, so the page must already define payWay; that is why
    			// it is only called from onPageFinished.
    			mWebView.loadUrl("javascript:payWay('"+jsonObject.toString()+"');");
    		} catch (JSONException e) {
    			e.printStackTrace();
    		}
    }

   WebViewClient mViewClient = new WebViewClient()
    {
	   	@Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
           // Null views and empty URLs are dropped; other links go to the dialer, the WebView
           // itself (same origin only) or the external browser.
           if ( (view != null) && !TextUtils.isEmpty(url) ) {
             if (url.startsWith("tel:")) { // 开启拨号功能
                  // Dial links go to an external app; clearing component and selector leaves the
                  // choice of handler to the system.
                  Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                  intent.addCategory(Intent.CATEGORY_BROWSABLE);
                  intent.setComponent(null);
                  intent.setSelector(null);
                  try {
                      startActivity(intent);
                  } catch (ActivityNotFoundException e) {
                      e.printStackTrace();
                  }
             }
             else if (ActivityUtils.isSameOrigin(url, getIntent().getStringExtra("url"))) // 带 H5API 的页面只在打开时的同源地址内跳转
                view.loadUrl(url);
             else
                ActivityUtils.openInBrowser(HWGameActivity.this, url);
           }

            // Returning true for every URL, including the same-origin ones loaded by hand above,
            // stops the WebView from navigating on its own.
            return true;
        }

	   @Override
	   public void onPageFinished(WebView view, String url) {
		   Intent i = getIntent();
		   // Only payment sessions carry a price extra (set by pay), so login pages skip this.
		   if (i.hasExtra("price")) {

			   String subject = i.getStringExtra("subject");
			   String accountId = i.getStringExtra("account");
			   String price = i.getStringExtra("price");
			   // The currency sign is prefixed here, so "6" from the intent reaches the page as
			   // "￥6".
			   setPayParams(subject, accountId, "￥" +price);
			   // Runs on every page finish, so later pages in a payment session get the parameters
			   // again.
			   viewType  = 1;
		   }
	   }
   };

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event)
   {
     boolean consumed;
   	 // Back is consumed so the activity closes through webback instead of the default finish.
   	 if (keyCode == KeyEvent.KEYCODE_BACK){
		//点击返回按钮
		  webback();
		  consumed = true;
	  }
	  else
	  {
			consumed = super.onKeyDown(keyCode,event);
	  }
      return consumed;
   }
   @Override
   public void onBackPressed() {
	   webback();
   }

   private void webback(){
	   // The WebView is torn down before finish so its page code stops running.
	   destroyWebView();
	   finish();
	   // Only a login session with no successful reply counts as the user closing the login screen
	   // (code 5); a completed login sets jsonData first, so nothing is reported.
	   if (viewType == 0 && null == jsonData) {
		   TempSDK.getInstance().onResult(5, "用户关闭登陆界面");
	   }
   }

	public void destroyWebView()
	{
		// Removing the view first detaches the WebView from the layout before destroy.
		if (mWebView != null && containerviewLayout != null) {
			containerviewLayout.removeAllViews();
			mWebView.destroy();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/******************************************* JS框架调用给SDK **********************************************/
	/**
	 * 
	 * 登陆请求接口
	 * @param loginParams JSON格式的请求参数
	 */
	@JavascriptInterface
	public void invoke(String loginParams){
		// Parameters go to TempSDKDefaultSDK.request, which signs and posts them.
		LogUtils.w("JS数据：" + loginParams);
		//拿到登陆的数据通过默认SDK请求登陆
		TempSDKDefaultSDK.getInstance().request(loginParams, new RequestCallBack(){
			@Override
			public void onResult(int errorCode, final JSONObject result) {
				LogUtils.w("invoke", "errorCode:"+errorCode,  "msg:" + result.toString());
				// httpPost forwards only errorCode 0, so failed requests leave the page unchanged.
				if(errorCode == 0){
					jsonData = result;
					// JavaScript interface calls arrive on a WebView background thread, so WebView
					// and activity work is posted to the main thread.
					TempSDK.getInstance().runOnMainThread(new Runnable(){
						@Override
						public void run() {
							// A payment session moves on to the payFinish page; the page's later
							// close call then reports the stored jsonData.
							if(viewType == 1){
								mWebView.loadUrl(TempSDK.getInstance().getURL("payFinish"));
							}else{
								//回传数据
								Intent intent = new Intent();
								intent.putExtra("fromDefualt", "login_success");
								// Answers the startActivityForResult call in login, which uses
								// request code 121.
								setResult(RESULT_OK, intent);
								// Stores the openId and notifies TempSDK before webback; jsonData
								// is already set, so webback reports no cancel.
								TempSDKDefaultSDK.getInstance().getLoginResult(result);
								webback();
							}
						}
					});
				}
			}
		});
	}
	
	// 支付界面关闭
	@JavascriptInterface
	public void close(){
		TempSDK.getInstance().runOnMainThread(new Runnable(){
			@Override
			public void run() {
				// getPayResult reports failure (code 11) while jsonData is still null and success
				// otherwise.
				if(viewType == 1){
					TempSDKDefaultSDK.getInstance().getPayResult(jsonData);
					//跳转到游戏界面
					Intent intent = new Intent(HWGameActivity.this, TempSDK.getInstance().getContext().getClass());
					intent.putExtra("fromDefualt", "pay_success");
					startActivity(intent);

				}
				// Login sessions closed from the page also pass through webback and so count as
				// cancelled if no login succeeded.
				webback();
			}
		});
	}
	
	@JavascriptInterface
	public void loginSuccess(String loginParams) {// 回调游戏 -----------登录成功数据
		LogUtils.i("loginSuccsee数据：" + loginParams);
	}
	
	@JavascriptInterface
	public void logout() {// 退出游戏
	}
	
	@JavascriptInterface
	public String exit() {//退出游戏
		// The page script always receives null.
		return null;
	}
	
	@JavascriptInterface
	public void jfResult(String payResult) {//支付结果
		LogUtils.i("支付结果" + payResult);
	}

	@JavascriptInterface
	public void errorToast(String errorMsg) {//alert用于打印错误信息
		LogUtils.i("错误提示" + errorMsg);
		Toast.makeText(HWGameActivity.this, "错误提示:"+errorMsg, Toast.LENGTH_SHORT).show();
	}

}
