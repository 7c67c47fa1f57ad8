/*
 * Implements default login, logout, pay, exit and role-data upload on a process-wide singleton
 * holding the calling activity, the logged-in openId and the latest pay parameters. Login and pay
 * open HWGameActivity with a page URL, and requests from that page return through request and
 * httpPost. Every server call goes through authRequest, which adds app ID, timestamp and SDK
 * version, sorts the parameters, adds an MD5 "sign" and posts them to an endpoint picked by the
 * "method" value. Replies are parsed on the main thread and handed to a RequestCallBack with 0 for
 * success or 1 for failure. initSDK must run first, since other methods use aContext for toasts,
 * dialogs and intents.
 */
package com.belreza.sdk.impl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.belreza.sdk.TempSDK;
import com.belreza.sdk.bean.InitResult;
import com.belreza.sdk.bean.PayParams;
import com.belreza.sdk.bean.PayResult;
import com.belreza.sdk.bean.UserExtraData;
import com.belreza.sdk.helper.AlertDialogHelper;
import com.belreza.sdk.utils.DevelopInfoUtils;
import com.belreza.sdk.utils.HttpParamsUtils;
import com.belreza.sdk.utils.JsonUtils;
import com.belreza.sdk.utils.LogUtils;
import com.belreza.sdk.utils.ReqResult;
import com.belreza.sdk.utils.RequestParams;
import com.belreza.sdk.utils.RequestTask;
import com.belreza.sdk.view.CommonDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class TempSDKDefaultSDK {

	//枚举类，方便对登陆请求和支付请求进行判断
	enum RequestType{
		LOGINREQUEST,
		PAYREQUEST
	}

	/**
	 * Created on the first getInstance call; its state is shared by every caller.
	 */
	private static TempSDKDefaultSDK instance;
	/**
	 * Set by getLoginResult; logout and pay treat null as not logged in, submitExtraData treats
	 * empty the same way.
	 */
	private String openId;
	/**
	 * Activity passed to initSDK; used for toasts, dialogs and starting HWGameActivity.
	 */
	private Activity aContext;

	/** 支付需要信息参数 */
	private PayParams payParams;

	public static TempSDKDefaultSDK getInstance() {
		if(instance == null)
			instance = new TempSDKDefaultSDK();
		return instance;
	}
//初始化接口
	public void initSDK(Activity context) {
		aContext = context;
		// Reports init at once with InitResult(false); no server call is made here.
		TempSDK.getInstance().onInitResult(new InitResult(false));
		LogUtils.d("onInitResult initSDK");
	}

//登陆接口
	@SuppressLint("ShowToast")
	public void login() {
		// With no loginURL only a toast is shown; otherwise the page opens with request code 121,
		// which HWGameActivity answers with RESULT_OK on success.
		if(TempSDK.getInstance().getURL("loginURL") == null){
			Toast.makeText(aContext, "找不到相关的地址", Toast.LENGTH_SHORT).show();
		}else{
			LogUtils.d("loginURL", TempSDK.getInstance().getURL("loginURL"));
			Intent intent = new Intent(aContext, HWGameActivity.class);
			intent.putExtra("url", TempSDK.getInstance().getURL("loginURL"));
			aContext.startActivityForResult(intent, 121);
		}
	}

//登出接口
	public void logout() {
		// The logout request is sent only after the user confirms the dialog.
		if(openId == null){
			Toast.makeText(aContext, "请先登录", Toast.LENGTH_SHORT).show();
		}else{
			final CommonDialog ddlg = new CommonDialog(aContext);
			ddlg.setTitleText("切换账号").
					setContentText("需要切换么？").setCancelText("取消").setCancelClickListener(new CommonDialog.OnMessageTipClickListener() {
				@Override
				public void onClick(CommonDialog dialog) {
					dialog.dismissWithAnimation();
				}
			}).setConfirmText("确定").  setConfirmClickListener(new CommonDialog.OnMessageTipClickListener() {
				@Override
				public void onClick(CommonDialog dialog) {
					dialog.dismissWithAnimation();
					Map<String, String> data = new HashMap<>();
					data.put("method", "logout");
					data.put("openId", openId);
					// The callback ignores errorCode, so TempSDK hears of the logout (code 8)
					// whenever any reply arrives.
					authRequest(data, new RequestCallBack() {
						@Override
						public void onResult(int errorCode, JSONObject result) {
							super.onResult(errorCode, result);
							LogUtils.d("TempSDKDefaultSDK", "Logout interface");
							TempSDK.getInstance().onResult(8, "CODE_LOGOUT_SUCCESS!");
							TempSDK.getInstance().onLogout();
						}
					});
				}
			});
			ddlg.setCancelable(true);
			ddlg.show();
		}
	}
//上传信息接口
	public boolean submitExtraData(UserExtraData data) {
		// Role data is only sent after login, since it is keyed by openId.
		if(TextUtils.isEmpty(openId)){
			Toast.makeText(aContext, "请先登录", Toast.LENGTH_SHORT).show();
			return false;
		}
		boolean result = false;
		if (data != null) {
			Map<String, String> dataMap = setUserData(data);
			if (dataMap != null) {
				// true means the request was sent, not that the server accepted it; the reply is
				// only logged.
				result = true;
				authRequest(dataMap, new RequestCallBack(){
					@Override
					public void onResult(int errorCode, JSONObject result) {
						LogUtils.d("TempSDKDefaultSDK", "Submit data Success!");
					}
				});
			}
		}
		return result;
	}

//退出接口
	public void exit() {
		AlertDialogHelper.exitDialog("提示(SDK)", new CommonDialog.OnMessageTipClickListener() {
			@Override
			public void onClick(CommonDialog dialog) {
				dialog.dismissWithAnimation();
				Map<String, String> data = new HashMap<>();
				data.put("method", "exit");
				data.put("openId", openId);
				authRequest(data, new RequestCallBack() {
					@Override
					public void onResult(int errorCode, JSONObject result) {
						super.onResult(errorCode, result);
						LogUtils.d("exit result", "errorCode:" + errorCode, "result:" + result);
						// Exit is reported (code 33) whatever errorCode the server returned.
						TempSDK.getInstance().onResult(33, "CODE_EXIT_SUCCESS!");
						TempSDK.getInstance().onExitResult();
					}
				});
			}
		});
	}


//支付接口
	public void pay(PayParams params) {
		if (openId == null) {
			Toast.makeText(aContext, "还没登陆，请先登陆", Toast.LENGTH_SHORT).show();
			return;
		}
		if (params == null) {
			Toast.makeText(aContext, "支付数据为空，请检查数据", Toast.LENGTH_SHORT).show();
			return;
		} else {
			// Kept for insertPayKey and getPayResult, which read it later when the page sends its
			// pay request and when it closes.
			payParams = params;

			Intent intent = new Intent(aContext, HWGameActivity.class);
			intent.putExtra("url", TempSDK.getInstance().getURL("payURL"));
			// Price is in hundredths: 600 with buyNum 2 gives (600/100)*2 = 12; integer division
			// drops the remainder, so 650 counts as 6 per item.
			int price = (params.getPrice() / 100) * params.getBuyNum();
			intent.putExtra("price", "" + price);
			intent.putExtra("subject", params.getProductDesc()); //商品描述传递
			intent.putExtra("account", params.getRoleName());
			// Started without a result request; the outcome comes back through getPayResult when
			// the page calls close.
			aContext.startActivity(intent);
		}

	}

	/**
	 * TempSDK request 请求参数转换
	 * @param loginParams
	 * @param result
	 */
	public void request(String loginParams, RequestCallBack result) {
		// Null or non-JSON input is dropped and the callback is never called.
		if (loginParams != null && JsonUtils.isJson(loginParams)) {
			Map<String, String> data = new HashMap<>();
			try {
				JSONObject jsonObject = new JSONObject(loginParams);
				JsonUtils.jsonObjectInsertToMap(data, jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			httpPost(data, result); //开始加载请求
		}
	}

	/**
	 * 网络请求发起处
	 * @param params
	 * @param callBack
	 */
	public void httpPost(Map<String, String> params, final RequestCallBack callBack) {
		String method = params.get("method");
		// Only "pay" counts as payment; every other method takes the login path and gets no pay
		// fields.
		RequestType mRequestType = (method.equals("pay")) ? RequestType.PAYREQUEST : RequestType.LOGINREQUEST;
		//判断是否是支付来把支付的Key值插入
		if(mRequestType == RequestType.PAYREQUEST){
			// Fills order fields from the stored payParams, so pay must have run before the page
			// sends a pay request.
			insertPayKey(params);
			LogUtils.d("虚拟渠道支付", params.toString());
		}
		authRequest(params, new RequestCallBack() {
			@Override
			public void onResult(int errorCode, JSONObject result) {
				super.onResult(errorCode, result);
				// Failures end here: the caller's callback only sees errorCode 0.
				if (errorCode == 0 && (callBack != null)) {
					callBack.onResult(errorCode, result);
				}
			}
		});
	}

	/**
	 * 验证请求处
	 * @param data
	 * @param callBack
	 */
	private void authRequest(Map<String, String> data, final RequestCallBack callBack) {
		if (data != null) {
			// Game fields are added before sorting so the signature covers them.
			insertGameKey(data); //插入游戏信息
			Map<String, String> sortMap = JsonUtils.sortMapByKey(data); //并按key值排序
			String md5 = JsonUtils.reqDataMD5(sortMap);
			// sign is added after hashing, so it is not part of the signed data.
			sortMap.put("sign", md5);
			String requestUrl = getFullUrl(sortMap.get("method"));
			LogUtils.d("url:" + requestUrl, "params:" + sortMap);

			RequestParams params = new RequestParams(sortMap, requestUrl);
			RequestTask requestTask = new RequestTask(new ReqResult() {
				@Override
				public void requestResult(final String result) {
					LogUtils.w("result:" + result);
					// The reply is moved to the main thread before parsing so callbacks can touch
					// views.
					TempSDK.getInstance().runOnMainThread(new Runnable() {
						@Override
						public void run() {
							parseAuthResult(result, callBack);
						}
					});
				}
			});
			requestTask.execute(params);
		}
	}

	/**
	 * 拿到真正需要请求的地址
	 * @param method
	 * @return
	 */
	private String getFullUrl(String method) {
		// Example: method "exit" on base B gives B + "/Index/exitout"; an empty or unknown method
		// leaves the bare base URL.
		String fullUrl = TempSDK.getInstance().getURL("visualURL");
		if (!TextUtils.isEmpty(method)) {
			if ("login".equals(method))
				fullUrl += "/Index/login";
			if ("pay".equals(method))
				fullUrl += "/Index/pay";
			if ("logout".equals(method))
				fullUrl += "/Index/logout";
			if ("exit".equals(method))
				fullUrl += "/Index/exitout";
			if ("submit".equals(method))
				fullUrl += "/Index/submit";
			if ("verify".equals(method))
				fullUrl += "/Index/verify";
			if ("checkInterface".equals(method))
				fullUrl += "/Index/checkInterface";
		}
		return fullUrl;
	}

	/**
	 * 解析请求数据
	 * @param result
	 * @param callBack
	 */
	public void parseAuthResult(String result, RequestCallBack callBack) {
		// A null reply calls nothing; otherwise the data from JsonUtils.resultMessage decides
		// between code 0 with it and code 1 with null.
		if (result != null) {
			JSONObject datalist = JsonUtils.resultMessage(result);
			if (datalist != null && callBack != null)
				callBack.onResult(0, datalist);
			else
				callBack.onResult(1, null);
		}
	}

	/**
	 * 错误信息提示
	 * @param error
	 */
	public void showErrorMsg(int errorCode, JSONObject error) {
		String msg = null;
		try {
			// Any failure reading msg, including a null error, is swallowed and the toast shows
			// msg as null.
			msg = error.getString("msg");
		} catch (Exception e) {
		}
		Toast.makeText(aContext, "errorCode:" + errorCode + ", errorMessage:" + msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 上传角色数据
	 */
	private Map<String, String> setUserData(UserExtraData userExtraData){
		if (userExtraData == null) {
			return null;
		}
		Map<String, String> datas = new HashMap<>();
		datas.put("method", "submit");
		// The role data is tied to the logged-in openId under the key accounts.
		datas.put("accounts", openId);
		datas.put("roleName", userExtraData.getRoleName());
		datas.put("roleLevel", userExtraData.getRoleLevel());
		datas.put("serverID",String.valueOf(userExtraData.getServerID()));
		datas.put("vipLv",String.valueOf(userExtraData.getVipLv()));
		datas.put("moneyNum",String.valueOf(userExtraData.getMoneyNum()));
		datas.put("createTime",String.valueOf(userExtraData.getCreateTime()));

		String dataType = String.valueOf(userExtraData.getDataType());
		if (TextUtils.isEmpty(dataType)) {
			Toast.makeText(aContext, "dateType呢", Toast.LENGTH_SHORT).show();
		}
		datas.put("dataType",dataType);

		LogUtils.d("TempSDKDefaultSDK", "上传角色数据----" + datas.toString());
		return datas;
	}
	/**
	 * 获取登陆成功信息，回传给Temp，并提示还没接入的接口
	 * @param result
	 */
	public void getLoginResult(JSONObject result) {
		try {
			LogUtils.d("login information:" + result.toString());
			// openId is read before anything is reported, so a reply without it throws and is
			// caught below with nothing reported.
			openId = result.getString("openId");
			String content = "openId=" + openId;

			// Code 4 first, then the login content as openId=<value>.
			TempSDK.getInstance().onResult(4, "SDK LOGIN SUCCESS!");
			TempSDK.getInstance().onLoginResult(content);
			Map<String, String> interfaceMap = new HashMap<>();
			try {
				// InterfaceStatus is a JSON object of interface name to status; each "0" entry is
				// listed in a dialog, e.g. {"pay":"0","exit":"1"} shows pay、 followed by the
				// notice.
				JSONObject object = new JSONObject(result.getString("InterfaceStatus"));
				JsonUtils.jsonObjectInsertToMap(interfaceMap, object);
				StringBuilder sb = new StringBuilder();
				Set<String> keys = interfaceMap.keySet();
				for (String key : keys) {
					if (interfaceMap.get(key).equals("0")) {
						sb.append(key+"、");
					}
				}
				if (sb.length() != 0) {
					sb.append("这几个接口还没接入！");
					TextView msg = new TextView(aContext);
					msg.setText(sb);
					new AlertDialog.Builder(aContext)
							.setTitle("信息")
							.setView(msg)
							.setPositiveButton("确定", null)
							.create().show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 得到支付返回的信息，返回给Temp
	 * @param result
	 */
	public void getPayResult(JSONObject result) {
		// No server reply means failure, reported as code 11.
		if(result == null){
			TempSDK.getInstance().onResult(11, "pay fail !");
		}else{
			try {
				PayResult payResult = new PayResult();
				// The result comes from payParams stored by pay, not from the server reply; code
				// 10 and the PayResult then go to TempSDK.
				payResult.setProductID(payParams.getProductId());
				payResult.setProductName(payParams.getProductName());
				payResult.setExtension(payParams.getOrderID());

				TempSDK.getInstance().onResult(10, "SDK PAY SUCCESS！");
				TempSDK.getInstance().onPayResult(payResult);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 插入游戏信息
	 * @param params
	 */
	public void insertGameKey(Map<String, String> params){
		params.put("appId", "" + DevelopInfoUtils.getInstance().getAppID());
		// Unix time in seconds, e.g. 1700000000123 ms becomes 1700000000.
		params.put("time", String.valueOf(System.currentTimeMillis() / 1000)); //拿到时间戳
		HttpParamsUtils.getSDKVersionParams(params);
	}

	/**
	 * 插入支付 的数据
	 * @param params
	 */
	public void insertPayKey(Map<String, String> params){
		params.put("cpOrderId", payParams.getOrderID());
		params.put("openId", openId);
		// Amount is price times buyNum without the division used in pay: 600 and 2 give 1200 here
		// against 12 shown on the page.
		params.put("amount", ""+payParams.getPrice() * payParams.getBuyNum());
		params.put("extension", payParams.getOrderID());
	}

	/**
	 * 开发查看所需的所有接口
	 * @param params
	 */
	public void checkAllApi(Map<String, String> params) {
		// Overwrites any method key so the request goes to /Index/checkInterface; the reply is
		// ignored.
		params.put("method", "checkInterface");
		authRequest(params, new RequestCallBack() {
			@Override
			public void onResult(int errorCode, JSONObject result) {
				super.onResult(errorCode, result);
			}
		});
	}

}
