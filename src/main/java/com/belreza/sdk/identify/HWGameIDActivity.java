/*
 * Full-screen WebView screen that hosts a real-name identification page, which calls back into
 * Java through the "SDKAPI" bridge. analyzeFromH5 takes the ID number and name, fromH5ToServer
 * signs and posts them on a pool thread, and parseAuthResult updates the IdentifyInfo shared
 * through TempSDK and closes the screen. goToPay then resumes any payment parked in
 * TempPay.params. The "fcm2" extra switches modes: value 2 pushes the "json" extra into the page's
 * onlineTime function after each load and skips payment resumption on close.
 */
package com.belreza.sdk.identify;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.belreza.sdk.bean.PayParams;
import com.belreza.sdk.constant.TempConstants;
import com.belreza.sdk.plugin.TempPay;
import com.belreza.sdk.utils.DevelopInfoUtils;
import com.belreza.sdk.utils.HttpParamsUtils;
import com.belreza.sdk.utils.JsonUtils;
import com.belreza.sdk.utils.LogUtils;
import com.belreza.sdk.utils.ReqResult;
import com.belreza.sdk.utils.RequestParams;
import com.belreza.sdk.utils.RequestTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({ "deprecation", "unused", "unchecked" })
public class HWGameIDActivity extends Activity implements JSInterface{
	// Server flag where nonzero means the identity was verified.
	private int identifyResult;
	private int isAdult;
	// Set to -1 when the intent has no extra; only the value 2 changes behaviour.
	private int fcm2;
	private WebView mWebView;
	private LinearLayout containerviewLayout;
	private String IDNumber;
	private String name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window flags and feature requests must come before setContentView below; a feature
		// requested afterwards makes Android throw.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//隐藏标题
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		
		View showWebView = setContainerView();
		setContentView(showWebView);

		Intent intent = getIntent();
		String url = intent.getStringExtra("url");
		fcm2 = intent.getIntExtra("fcm2", -1);
		LogUtils.d("TempTimeCalculation", "fcm2" + fcm2);

		mWebView.loadUrl(url);
	}
	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled", "NewApi" })
	private View setContainerView(){
		mWebView = new WebView(this);
		// Exposes this activity to page script as "SDKAPI"; the @JavascriptInterface methods below
		// are the calls the page can make.
		mWebView.addJavascriptInterface(this, "SDKAPI");
		mWebView.requestFocusFromTouch();
		mWebView.setBackgroundColor(Color.TRANSPARENT);
		mWebView.setWebViewClient(mViewClient);
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);// 设置js可用
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        //设置缓存
        webSettings.setDatabaseEnabled(true);  
	    String dir=this.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();    
	    webSettings.setDatabasePath(dir);    
	    webSettings.setGeolocationEnabled(true);   
	    // 1024*1024*8 is 8,388,608 bytes of application cache.
	    webSettings.setAppCacheMaxSize(1024*1024*8);  
	    String appCachePath=this.getApplicationContext().getCacheDir().getAbsolutePath();  
	    webSettings.setAppCachePath(appCachePath);  
	    webSettings.setAllowFileAccess(true);  
	    webSettings.setAppCacheEnabled(true);  
        
		// The transparent layout wraps the WebView at full width and height and becomes the
		// content view.
		containerviewLayout = new LinearLayout(this);
		containerviewLayout.setBackgroundColor(Color.TRANSPARENT);
		containerviewLayout.addView(mWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		return containerviewLayout;
	}
	@JavascriptInterface
	@Override
	public void analyzeFromH5(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			LogUtils.d( "jsonObject is " + jsonObject);
			IDNumber = (String) jsonObject.get("IDNumber");
			name = (String) jsonObject.get("name");
			fromH5ToServer();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@JavascriptInterface
	@Override
	public void closeWindow() {
		// Outside fcm2 mode, a non-forced setup lets the parked payment continue even without
		// verification, while forced authentication drops it.
		finish();
		if(fcm2 != 2){
			boolean isForceAuth = TempSDK.getInstance().getIdentifyInfo().getForceAuth();
			if (!isForceAuth) {
				goToPay();
			}else{
				TempPay.getInstance().params = null;
			}
		}
	}
	@JavascriptInterface
	@Override
	public void closeFCMWindow() {
		finish();
	}

	// Returning true from shouldOverrideUrlLoading means the WebView never navigates on its own:
	// tel: links go to an external app and everything else reloads in this view.
	WebViewClient mViewClient = new WebViewClient(){
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (view == null) {
                return true;
            }
            if (TextUtils.isEmpty(url)) {
                return true;
            }  
            if (url.startsWith("tel:")) { 
                Intent intent = new Intent(Intent.ACTION_VIEW, 
                        Uri.parse(url));   
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Clearing component and selector leaves the system to resolve the dial intent
                // through its action, data and browsable category.
                intent.setComponent(null);
                intent.setSelector(null);
                startActivity(intent);
                return true;
            }  
            view.loadUrl(url);
            return true;
        }
        @Override
        public void onPageFinished(WebView view, String url) {
        	LogUtils.d("load finish");
        	Intent intent = getIntent();
        	// Runs after every page load; in fcm2 mode the json extra is pasted raw as the script
        	// argument, so a JSON object string becomes javascript:onlineTime({...}) and must be a
        	// valid script literal.
        	if(fcm2 == 2){
        		String jsonString = intent.getStringExtra("json");
        		if (jsonString != null) {
        			mWebView.loadUrl("javascript:onlineTime(" + jsonString + ")");
        			LogUtils.w("TempTimeCalculation", "JSONlalallala:" + jsonString, "fcm2:" + fcm2);
				}
        	}
    	}
    };
	private void fromH5ToServer(){
		LogUtils.d("IDNumber:" + IDNumber," Name:"+ name);
		// With either value null nothing is sent and the page gets no reply.
		if(IDNumber != null && name != null){
			Map<String, String> params = new HashMap<String, String>();
			params.put("channelId", "" + DevelopInfoUtils.getInstance().getCurrChannel());
			params.put("userId", "" + TempSDK.getInstance().getUToken().getUid());
			params.put("appId", "" + DevelopInfoUtils.getInstance().getAppID());
			params.put("idCard", IDNumber);
			params.put("name", name);
			//sdk版本号
			HttpParamsUtils.getSDKVersionParams(params);
			// The signature is computed over every other parameter, then added under "sign".
			String sign = JsonUtils.reqDataMD5(params);
			params.put("sign", sign);

			LogUtils.d("实名认证：", "params:" + params, "url:" + TempSDK.getInstance().getURL(TempConstants.KEY_NAMEAUTH_URL));

			RequestParams reqData = new RequestParams(params, TempSDK.getInstance().getURL(TempConstants.KEY_NAMEAUTH_URL));
			RequestTask requestTask = new RequestTask(new ReqResult() {
				
				@Override
				public void requestResult(final String result) {
					// The result arrives off the main thread; parseAuthResult shows toasts and
					// finishes the activity, so it is posted to the main thread.
					TempSDK.getInstance().runOnMainThread(new Runnable() {
						
						@Override
						public void run() {
							parseAuthResult(result);
						}
					});
				}
			});
			// THREAD_POOL_EXECUTOR lets this request run in parallel instead of queuing behind
			// other AsyncTasks on the serial default.
			requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, reqData);
		}
	}
	private void parseAuthResult(String authResult){
		// A null result is treated as a network failure and the screen stays open for another
		// attempt.
		if (authResult == null) {
			Toast.makeText(this, "网络异常，请稍后再试", Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			JSONObject jsonObj = new JSONObject(authResult);
			int state = jsonObj.getInt("code");
			// Code 0 means the server answered; identifyResult then decides success, and the
			// screen closes on either outcome.
			if(state == 0){
				JSONObject jsonData = jsonObj.getJSONObject("data");
				identifyResult = jsonData.getInt("identifyResult");
				String toastStr = "";
				if(identifyResult != 0){
					toastStr = "实名认证成功";
				}else{
					toastStr = "实名认证失败，请再次认证";
				}
				boolean createTime = false;
				if (identifyResult != 0) {
					createTime = true;
				}
				TempSDK.getInstance().getIdentifyInfo().setCreateTime(createTime);
		    	if(identifyResult != 0){
					// isAdult is read only after a successful verification, so a failed one leaves
					// the earlier adult flag unchanged.
					isAdult = jsonData.getInt("isAdult");
					boolean isAdultBool = false;
					if(isAdult != 0){
						isAdultBool = true;
					}
					TempSDK.getInstance().getIdentifyInfo().setIsAdult(isAdultBool);
				}
				final String message = toastStr;
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						finish();
						Toast.makeText(TempSDK.getInstance().getContext(), message, Toast.LENGTH_SHORT).show();
					}
				});
			}
			// Reached whenever the response parses, including nonzero codes and failed
			// verification.
			goToPay();
		} catch (JSONException e){
			e.printStackTrace();
		}
	}
	// Clearing params before orderAndPay keeps a second call, from closeWindow or another result,
	// from placing the same order again.
	private void goToPay(){
		LogUtils.w("TempTimeCalculation", "goToPay");
		if (TempPay.getInstance().params != null) {
			final PayParams params = TempPay.getInstance().params;
			TempPay.getInstance().params = null;
			TempPay.getInstance().orderAndPay(params);
		}
	}
}
