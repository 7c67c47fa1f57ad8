/*
 * Records, per user id, whether a WeChat authorization payload held a non-empty openid, and
 * answers that later from app-private SharedPreferences. checkWxInfo parses the payload and writes
 * a boolean under a key built from the uid, and isBindWX reads the same key. Both open the
 * preference file lazily through TempSDK's application, so that must be set before the first call.
 */
package com.belreza.sdk.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.belreza.sdk.TempSDK;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatHelper {

	private  static String SP_File_Name = "yqfm".toUpperCase()+"WX_Authorization";

	private static WechatHelper instance;

	private WechatHelper() {
	}

	/**
	 * Creates the single instance on first use; the second null check inside the lock stops two
	 * racing threads from each constructing one.
	 */
	public static WechatHelper getInstance(){
		if(null == instance){
			synchronized (WechatHelper.class){
				if(null == instance){
					instance = new WechatHelper();
				}
			}
		}
		return instance;
	}

	private SharedPreferences mWXSP;

	/**
	 * Empty input, malformed JSON, a missing openid and an empty openid all store false, because
	 * the finally block saves whatever flag holds.
	 */
	public void checkWxInfo(int uid, String wxInfo){
		if(TextUtils.isEmpty(wxInfo)){
			saveWXAuthInfo(uid, false);
		}else{
			boolean flag = false;
			try{
				JSONObject data = new JSONObject(wxInfo);
				if(data.has("openid")){
					String openid = data.getString("openid");
					if(!TextUtils.isEmpty(openid)){
						flag = true;
					}
				}
			}catch (JSONException e){
				e.printStackTrace();
			}finally {
				saveWXAuthInfo(uid, flag);
			}
		}
	}

	private void saveWXAuthInfo(int uid, boolean authorizationResult){
		if(null == mWXSP){
			mWXSP = initSP();
		}
		String SP_KEY_WX_Authorization = "wx_authorization_%s";
		// For uid 42 the key is "wx_authorization_42"; isBindWX must build the identical key.
		String keyWxAuthorization = String.format(SP_KEY_WX_Authorization, uid);
		// commit writes synchronously before returning.
		mWXSP.edit().putBoolean(keyWxAuthorization, authorizationResult).commit();
	}

	public boolean isBindWX(int uid){
		if(null == mWXSP){
			mWXSP = initSP();
		}
		String SP_KEY_WX_Authorization = "wx_authorization_%s";
		String keyWxAuthorization = String.format(SP_KEY_WX_Authorization, uid);
		// A user never passed to checkWxInfo reads as not bound.
		return mWXSP.getBoolean(keyWxAuthorization, false);
	}

	private SharedPreferences initSP(){
		Context context = TempSDK.getInstance().getApplication();
		return context.getSharedPreferences(SP_File_Name, Context.MODE_PRIVATE);
	}

}
