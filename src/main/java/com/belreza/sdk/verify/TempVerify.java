/*
 * Sends the login authorization request and turns its reply into a UToken handed to
 * TempSDK.onAuthResult. auth gathers common, device and version parameters, signs them and runs
 * the POST on the AsyncTask thread pool. The reply is parsed on the main thread by
 * parseAuthResult, which also feeds analytics and the WeChat helper before building the token.
 * Failures in building the request or parsing the reply end in an empty UToken.
 */
package com.belreza.sdk.verify;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.belreza.sdk.TempSDK;
import com.belreza.sdk.bean.UToken;
import com.belreza.sdk.constant.TempConstants;
import com.belreza.sdk.helper.WechatHelper;
import com.belreza.sdk.plugin.manager.TempAnalyticsManager;
import com.belreza.sdk.utils.DevelopInfoUtils;
import com.belreza.sdk.utils.DeviceInfo;
import com.belreza.sdk.utils.GsonCreator;
import com.belreza.sdk.utils.HttpParamsUtils;
import com.belreza.sdk.utils.JsonUtils;
import com.belreza.sdk.utils.LogUtils;
import com.belreza.sdk.utils.PhoneUtils;
import com.belreza.sdk.utils.ReqResult;
import com.belreza.sdk.utils.RequestParams;
import com.belreza.sdk.utils.RequestTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TempVerify {

	private static final String DEFAULT_AUTH_VERIFY_TYPE = "2";
	
	public static void auth(String extension){
		try{
			// A null extension makes URLEncoder.encode throw, and the outer catch turns that into
			// an empty UToken.
			String encodedExtension=URLEncoder.encode(extension, "UTF-8");//编码
			Map<String,String> paramData = new HashMap<String,String>();
			HttpParamsUtils.getCommonParamDatas(paramData);//公参
			
			paramData.put("subID", TempSDK.getInstance().getSubId()+"");
			paramData.put("extension", encodedExtension);
			paramData.put("sdkVersionCode", DevelopInfoUtils.getInstance().getSDKVersionCode());
			paramData.put("sdkVersionName", DevelopInfoUtils.getInstance().getSDKVersionName());
			// Unix time in seconds, e.g. 1700000000123 ms becomes 1700000000.
			long nowdate= System.currentTimeMillis() / 1000;
			paramData.put("time", nowdate + "");
			paramData.put("imei", PhoneUtils.getPhoneIMEI(TempSDK.getInstance().getContext()));
			paramData.put("androidid", PhoneUtils.getAndroidID(TempSDK.getInstance().getContext()));
			paramData.put("oaid", PhoneUtils.getOAID());
			paramData.put("mac", PhoneUtils.getPhoneMAC(TempSDK.getInstance().getContext()));
			paramData.put("type", DEFAULT_AUTH_VERIFY_TYPE);
			paramData.put("versionCode", TempSDK.getInstance().getVersionCode() + "");
			try {
				// If encoding fails the key is left out, and the sign below is computed without
				// it.
				paramData.put("device_info",  URLEncoder.encode(GsonCreator.create().toJson(DeviceInfo.getInstance().getExtraData()), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			HttpParamsUtils.getSDKVersionParams(paramData);
			
			// The sign must be computed last so it covers every parameter above, including those
			// added by getSDKVersionParams. A parameter put after this line would be sent unsigned.
			String sign =  JsonUtils.reqDataMD5(paramData);
			paramData.put("sign",sign);
			
			LogUtils.d("Login auth verify request params is :",paramData.toString() ,"url:" + TempSDK.getInstance().getURL(TempConstants.KEY_AUTH_URL));
			RequestParams requestParams = new RequestParams(paramData,TempSDK.getInstance().getURL(TempConstants.KEY_AUTH_URL));
		
			RequestTask requestTask=new RequestTask(TempSDK.getInstance().getContext(),new ReqResult() {
				@Override
				public void requestResult(final String result) {
					
					LogUtils.d("auth verify result:" + result);
					
					// Parsing and onAuthResult are moved to the main thread, so the analytics and
					// WeChat calls inside parseAuthResult also run there.
					TempSDK.getInstance().runOnMainThread(new Runnable() {
						
						@Override
						public void run() {
							TempSDK.getInstance().onAuthResult(parseAuthResult(result));
						}
					});
					
				}
			});
			requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,requestParams);
		}catch(Exception e){
			e.printStackTrace();
			// Reported synchronously on the calling thread for any exception raised while building
			// or queuing the request.
			TempSDK.getInstance().onAuthResult(new UToken());
		}
	}
	
	private static UToken parseAuthResult(String result){
		UToken uToken = null;
		// A null or empty reply yields an empty UToken and skips analytics.
		if(result == null || TextUtils.isEmpty(result)){
			return new UToken();
		}
		try{
			JSONObject jsData = new JSONObject(result);
			int state = jsData.getInt("code");
			// Any non-zero code yields an empty UToken. A reply without "code", or a success
			// without "data", throws and ends the same way in the catch.
			if(state != 0){
				uToken = new UToken();
				LogUtils.e("TempSDK","auth failed. the state is " +state);
			}else{
				JSONObject data = jsData.getJSONObject("data");
				
				int uid = 0;
				if(data.has("uid")){
					uid = data.getInt("uid");
				}
				
				boolean isNewUser = false;
				if(data.has("isRegister") && data.getString("isRegister").equals("1")){
					isNewUser = true;
				}
				
				String token = "";
				if(data.has("uToken")){
					token = data.getString("uToken");
				}
				
				long interval = 0;
				if(data.has("interval")){//后台返回的是秒
					// Converts seconds to milliseconds; the long literal makes the product long,
					// so 30 becomes 30000.
					interval = data.getInt("interval")*1000L;
				}
				
				int keepDays = 0;
				if(data.has("isKeep")){
					keepDays = data.getInt("isKeep");
				}
				
				// These side effects run before the UToken is built and use the defaults (uid 0,
				// empty token) for absent fields.
				TempAnalyticsManager.getInstance().analyticsRegisterAndLogin(uid, token, isNewUser, interval);
				TempAnalyticsManager.getInstance().retained(keepDays);
				String extension = "";
				if(data.has("extension")){
					extension = data.getString("extension");
				}
	            WechatHelper.getInstance().checkWxInfo(uid,extension);


				// Only a code-0 reply reaches this constructor.
				uToken = new UToken(uid, token,extension);
			}
		}catch(JSONException e){
			uToken = new UToken();
			e.printStackTrace();
		}
		return uToken;
	}
		
}
