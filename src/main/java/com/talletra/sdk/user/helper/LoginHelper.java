/*
 * Drives a phone-number login or registration by SMS code for a WebView page.
 * quickRegisterAndLogin reads the device's number and shows a confirmation window. On confirm it
 * requests a registration code, and if the server answers 5 it requests a login code instead. A
 * ContentObserver registered in the constructor watches the SMS provider, cuts the code out of the
 * newest message and posts it with the method that loginOrReg selects. The user data returned goes
 * to the page's getAdrObj and to H5API.loginSuccess, and onDestroy must be called to unregister
 * the observer.
 */
package com.talletra.sdk.user.helper;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.talletra.sdk.common.constant.ChannelUrlConstant;
import com.talletra.sdk.common.http.HttpManage;
import com.talletra.sdk.common.http.UrlManager;
import com.talletra.sdk.common.interfaces.IHttpListener;
import com.talletra.sdk.common.utils.EnvelopedDataUtil;
import com.talletra.sdk.common.utils.LogUtils;
import com.talletra.sdk.common.utils.PhoneUtils;
import com.talletra.sdk.common.utils.SDKDataUtils;
import com.talletra.sdk.common.utils.SDKUtils;
import com.talletra.sdk.common.utils.SIMCardInfoUtils;
import com.talletra.sdk.user.api.H5API;
import com.talletra.sdk.user.interfaces.IRegBackListener;
import com.talletra.sdk.user.utils.UserEnvelopedDataUtil;
import com.talletra.sdk.user.view.ChannelQuickRegWindow;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHelper {
	private Activity mActivity;
	private WebView mWebView;
	private H5API mh5back;

	/**
	 * Set once a message has been parsed, so later onChange calls don't send a code again. Each
	 * code request clears it.
	 */
	private boolean isread = false;// 判断是否需要读取信信息

	private String phoneNum;// 手机号

	/**
	 * Set only when a code request returns 0: 2 after the registration request, 1 after the login
	 * request. Any other value makes the observer drop the parsed code.
	 */
	private int loginOrReg = -1; // 1 登陆 2注册

	private ChannelQuickRegWindow mQuickRegWindow;

	private SIMCardInfoUtils msCardInfo;

	private Uri SMS_INBOX = Uri.parse("content://sms/");

	private SmsObserver smsObserver;

	public LoginHelper(Activity activity, WebView webView, H5API h5back) {
		this.mActivity = activity;
		this.mWebView = webView;
		this.mh5back = h5back;

		initBroadcast();
	}

	private void initBroadcast() {
		smsObserver = new SmsObserver(mActivity, new Handler());
		mActivity.getContentResolver().registerContentObserver(SMS_INBOX, true,
				smsObserver);
	}

	class SmsObserver extends ContentObserver {

		public SmsObserver(Context context, Handler handler) {
			super(handler);

		}

		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			try {
				getSmsFromPhone();
			} catch (Exception e) {
				LogUtils.e("LoginHelp 读取短信报错:" + e);
			}
		}

	}

	public void getSmsFromPhone() {
		ContentResolver cr = mActivity.getContentResolver();
		// Only messages dated within the last ten seconds, newest first: at now = 50000 ms only
		// rows after 40000 match, and just the first row is read.
		Cursor cur = cr.query(Uri.parse("content://sms/inbox"), null, "date > "
				+ (System.currentTimeMillis() - 10 * 1000), null, "date desc");
		// 只读取最新一条短信
		if (cur != null && cur.moveToNext() && !isread) {
			String body = cur.getString(cur.getColumnIndex("body"));
			// The body must contain 软件, and the code is the text between the first full-width
			// colon and the first full-width comma after it: for 软件验证码：482913，请勿泄露 the code is
			// 482913.
			if (body.contains("软件") && body.indexOf("：") >= 0 && body.indexOf("，") > body.indexOf("：")) {
				isread = true;
				String code = body.substring(body.indexOf("：") + 1,
						body.indexOf("，"));

				Map<String, String> datas = new HashMap<String, String>();
				switch (loginOrReg) {
				case 1:
					// 登陆 获取验证码成功，调用登陆接口
					datas.put("method", "mobileLogin");
					datas.put("account", phoneNum);
					datas.put("code", code);
					datas.put("manufacturer", PhoneUtils.getManufacturer(mActivity));
					datas.put("version", SDKUtils.getVersion(mActivity));

					// Both cases add manufacturer and version and share the same login call. Only
					// the method name and the key for the number differ.
					login(datas);
					break;
				case 2:
					// 注册的 获取验证码成功，调用手机注册接口
					datas.put("method", "mobileCheckActiveNumAndReg");
					datas.put("mobile", phoneNum);
					datas.put("code", code);
					datas.put("manufacturer", PhoneUtils.getManufacturer(mActivity));
					datas.put("version", SDKUtils.getVersion(mActivity));


					login(datas);
					break;

				default:
					break;
				}
			}
		}
		if (cur != null) {
			cur.close();
		}
	}

	private void login(Map<String, String> datas) {
		Map<String, String> allDatas = EnvelopedDataUtil.toEnvelopedForReg(
				datas, mActivity);

		LogUtils.d("Login", UrlManager.getBaseUrl(), allDatas);

		HttpManage.getInstance().post(UrlManager.getBaseUrl(), allDatas,
				new IHttpListener() {

					@Override
					public void succeed(String str) {
						LogUtils.i("Login", str);
						if (mQuickRegWindow != null) {
							mQuickRegWindow.dismiss();
						}
						try {
							JSONObject json = new JSONObject(str);
							int code = json.getInt("code");
							if (code == 0) {
								// 调用用户信息
								JSONObject datas = json.getJSONObject("data");
								int uid = datas.getInt("id");
								// The server's id is copied into uid and isTourists is forced
								// false before the data reaches the page and loginSuccess.
								// JSONObject.quote makes the text a valid JS string literal.
								datas.put("uid", uid);
								datas.put("isTourists", false);
								mWebView.loadUrl("javascript:getAdrObj("
										+ JSONObject.quote(datas.toString()) + ");");
								mh5back.loginSuccess(datas.toString());
							} else {
								SDKUtils.toast(mActivity, "登陆失败");
							}

						} catch (JSONException e) {
							e.printStackTrace();
							SDKUtils.toast(mActivity, "登陆失败");
						}
					}

					@Override
					public void fail(String message) {
						LogUtils.e("Login", message);
						if (mQuickRegWindow != null) {
							mQuickRegWindow.dismiss();
						}
						SDKUtils.toast(mActivity, "登陆失败");

					}
				});
	}

	// Web容器 起调方法
	public void quickRegisterAndLogin() {
		// 1获取手机号码 ---->
		if (msCardInfo == null)
			msCardInfo = new SIMCardInfoUtils(mActivity);
		phoneNum = msCardInfo.getNativePhoneNumber();
		// With no readable number, the WebView is pointed at the Sphone second-level URL instead
		// of showing the window.
		if (TextUtils.isEmpty(phoneNum)) {
			mWebView.loadUrl(UrlManager.getTwolevelUrl(ChannelUrlConstant.Sphone));
		} else {
			// 2获取->弹窗 显示
			if (phoneNum.length() >= 11
					&& phoneNum.substring(phoneNum.indexOf("1")).length() == 11) {
				phoneNum = phoneNum.substring(phoneNum.indexOf("1"));
				// The page stays hidden while the window is up. Back types 0 and 1 show it again,
				// and type 2 keeps it hidden while the code is fetched.
				mWebView.setVisibility(View.INVISIBLE);
				if (mQuickRegWindow == null) {
					mQuickRegWindow = new ChannelQuickRegWindow(mActivity);
				}
				mQuickRegWindow.setTextInfo(String.format(
						"即将使用您的手机,%s点击本提示框继续操作收到短信验证码代表登陆成功",
						SDKDataUtils.formatPhone(phoneNum)));
				mQuickRegWindow.setListener(new IRegBackListener() {

					@Override
					public void back(int type) {
						switch (type) {
						case 0:
							// 窗口展示已取消 操作
							mWebView.setVisibility(View.VISIBLE);
							break;
						case 1:
							// 窗口切换为其他手机
							mWebView.setVisibility(View.VISIBLE);
							mWebView.loadUrl(UrlManager.getTwolevelUrl(ChannelUrlConstant.Sphone));
							break;
						case 2:
							// 窗口继续获取手机号码
							mQuickRegWindow.setLoadTitle(String.format(
									"%s 获取验证码...", phoneNum));
							mQuickRegWindow.showLoad(true);
							getVerifyCodeforReg(phoneNum);
						}
					}
				});
				// The window is created once and reused, so its loading view is switched off in
				// case a previous type 2 left it on.
				mQuickRegWindow.showLoad(false);
				mQuickRegWindow.show();
			}
		}
	}

	private void getVerifyCodeforReg(final String phoneNum) {
		isread = false;
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("method", "mobileRegister");
		datas.put("mobile", phoneNum);

		// Final because case 5 hands this same enveloped map to getVerifyCodeforLogin, which
		// overwrites its method entry.
		final Map<String, String> allDatas = EnvelopedDataUtil
				.toEnvelopedForReg(datas, mActivity);

		LogUtils.d("getVerifyCodeforReg", UrlManager.getBaseUrl(), allDatas);
		HttpManage.getInstance().post(UrlManager.getBaseUrl(), allDatas,
				new IHttpListener() {

					@Override
					public void succeed(String str) {
						LogUtils.i("getVerifyCodeforReg", str);
						try {
							JSONObject json = new JSONObject(str);
							int code = json.getInt("code");
							// Only code 0 arms the observer. Code 4 shows a daily-limit title,
							// code 5 switches to a login-code request, and other codes leave the
							// title unchanged.
							switch (code) {
							case 0:
								// 手机注册获取验证码成功
								loginOrReg = 2;
								mQuickRegWindow.setLoadTitle(String.format(
										"%s 登录中...", phoneNum));
								break;
							case 4:
								// 验证码已满
								mQuickRegWindow.setLoadTitle(String.format(
										"%s今日验证码已满", phoneNum));
								break;
							case 5:
								// 改为获取登录验证码
								getVerifyCodeforLogin(allDatas);
								break;

							default:
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void fail(String message) {
						LogUtils.e("getVerifyCodeforReg", message);
						mQuickRegWindow.setLoadTitle(message);
					}
				});

	}

	/**
	 * Changes the caller's map in place: only method is replaced, and the other enveloped fields
	 * of the registration request are sent again.
	 */
	private void getVerifyCodeforLogin(Map<String, String> datas) {
		isread = false;
		datas.put("method", "getMobileLoginCode");
		LogUtils.d("getVerifyCodeforLogin", UrlManager.getBaseUrl(), datas);
		HttpManage.getInstance().post(UrlManager.getBaseUrl(), datas,
				new IHttpListener() {
					@Override
					public void succeed(String str) {
						LogUtils.i("getVerifyCodeforLogin", str);
						try {
							JSONObject json = new JSONObject(str);
							int code = json.getInt("code");
							switch (code) {
							case 0:
								// 手机登陆获取验证码成功
								loginOrReg = 1;

								mQuickRegWindow.setLoadTitle(String.format(
										"%s 登录中...", phoneNum));
								break;
							case 4:
								// 验证码已满
								mQuickRegWindow.setLoadTitle(String.format(
										"%s今日验证码已满", phoneNum));
								break;

							default:
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void fail(String message) {
						LogUtils.e("getVerifyCodeforLogin", message);
						mQuickRegWindow.setLoadTitle(message);
					}
				});

	}

	/**
	 * Reads openid from the JSON, stores it as account, envelopes the map and passes the result,
	 * quoted, to the page's getOpenId. A parse error only prints the stack trace. WX below does
	 * the same.
	 */
	private void QQ(String json, Map<String, String> logindatas) {
		try {
			JSONObject qqjson = new JSONObject(json);
			String qqopenid = qqjson.getString("openid");
			logindatas.put("account", qqopenid);
			String tojs = UserEnvelopedDataUtil.toEnveloped(logindatas,
					mActivity.getApplicationContext());
			mWebView.loadUrl("javascript:getOpenId(" + JSONObject.quote(tojs) + ");");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void WX(String json, Map<String, String> logindatas) {
		try {
			JSONObject wxjson = new JSONObject(json);
			String wxopenid = wxjson.getString("openid");
			logindatas.put("account", wxopenid);
			String tojs = UserEnvelopedDataUtil.toEnveloped(logindatas,
					mActivity.getApplicationContext());
			mWebView.loadUrl("javascript:getOpenId(" + JSONObject.quote(tojs) + ");");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The observer was registered with the activity's resolver in the constructor and keeps
	 * receiving SMS changes until it is unregistered here.
	 */
	public void onDestroy() {
		if(mQuickRegWindow != null && mQuickRegWindow.isShowing()) {
			mQuickRegWindow.dismiss();
		}
		mActivity.getContentResolver().unregisterContentObserver(smsObserver);
	}

}
