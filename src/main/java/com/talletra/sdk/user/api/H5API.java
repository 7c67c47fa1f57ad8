/*
 * Declares the methods a WebView page can call on the native side. Every method carries
 * @JavascriptInterface, which on API 17 and later makes a method reachable from JavaScript once an
 * implementing object is registered with addJavascriptInterface. Parameters and returns are
 * limited to String, int and boolean, the kinds the bridge converts directly, so anything
 * structured has to travel as strings. The interface holds no state, and implementations own all
 * behaviour.
 */
package com.talletra.sdk.user.api;

import android.webkit.JavascriptInterface;

public interface H5API {

	/* 初始化 */
	@JavascriptInterface
	public void invoke(String param);

	/* 手游客服 */
	@JavascriptInterface
	public void toCustomerService(String param);

	/* 游戏截图 */
	@JavascriptInterface
	public void Screenshot();

	/* 启动二维码页面 */
	@JavascriptInterface
	public void Invite(String param);

	/* 关闭web */
	@JavascriptInterface
	public void close();

	/* 创建游戏内键盘 */
	@JavascriptInterface
	public void fullKeyBoard(String param);

	/* 获取配置信息 */
	@JavascriptInterface
	public String sendConfigToH5();

	/* 注册登录成功通知游戏 */
	@JavascriptInterface
	public void loginSuccess(String param);

	/* 获取本地缓存/存储 */
	@JavascriptInterface
	public String getItem(String param);

	/* 设置本地游戏存储缓存 */
	@JavascriptInterface
	public void setItem(String key, String value);

	/* 清除游戏本地存储 */
	@JavascriptInterface
	public void removeItem(String key);

	/* 退出sdk */
	@JavascriptInterface
	public void clear();

	/* 打开更新链接 */
	@JavascriptInterface
	public void openUrl(String param);

	/* 切换账号 */
	@JavascriptInterface
	public void ChangeAccount(String param);

	/* 打开app社区 */
	@JavascriptInterface
	public void toAppCommunity(String param);


	/**
	 * Returns an int, which page script receives as a JavaScript number.
	 */
	@JavascriptInterface
	public int getAppStatus(String param);


	@JavascriptInterface
	public void startApp(String param);

	@JavascriptInterface
	public void openWebView(String param);

	/**
	 * Takes an int, so the bridge converts the number the page passes into a Java int.
	 */
	@JavascriptInterface
	public void loadingHandler(int param);

	@JavascriptInterface
	public void toastApi(String param);

	@JavascriptInterface
	public void downloadApk(String param);


	@JavascriptInterface
	public void honeRegistere();  //手机注册


	@JavascriptInterface
	public void switchLogin();

	@JavascriptInterface
	public void testPayAttribution();

	@JavascriptInterface
	public String getUserInfo();

	@JavascriptInterface
	public void enterGame(String uid);

	@JavascriptInterface
	public String getUserNumberInfo();

	@JavascriptInterface
	public void setUserToSp();

	@JavascriptInterface
	public String getLastInfo();


	@JavascriptInterface
	public void localStorageNumberAccount(String data);

	@JavascriptInterface
	public void localStorageAccount(String data);

	@JavascriptInterface
	public String getLastNumberInfo();

	/**
	 * This boolean return, and the boolean argument of setAgreeProtocol below, cross the bridge as
	 * JavaScript booleans.
	 */
	@JavascriptInterface
	public boolean isAgreeProtocol();

	@JavascriptInterface
	public void setAgreeProtocol(boolean isAgree);

	@JavascriptInterface
	public void startTrack(String data);

	@JavascriptInterface
	public String getKname();


	@JavascriptInterface
	public String getKnameLong();


	/**
	 * Takes two strings, and the bridge picks a method by name and argument count, so script must
	 * pass both.
	 */
	@JavascriptInterface
	public void editName(String data, String nick);

	@JavascriptInterface
	public void editPhone(String data, String phone);

	@JavascriptInterface
	public void logout();

	@JavascriptInterface
	public String exitApp();


	@JavascriptInterface
	public void wechatLogin();


	@JavascriptInterface
	public void copyText(String data);

	@JavascriptInterface
	public void delLocalAccount(String data);

	@JavascriptInterface
	public void delLocalNuberAccount(String data);

}
