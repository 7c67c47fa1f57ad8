/*
 * Methods the checkout web page calls from JavaScript. Each needs @JavascriptInterface, or the
 * WebView hides it from page scripts.
 */
package com.talletra.sdk.pay;

import android.webkit.JavascriptInterface;

/**
 * 支付收银台页面调用的本地接口（js 对象名 H5API）
 */
public interface PayH5Api {

	/* 支付方式、订单信息或签名请求 */
	@JavascriptInterface
	public void invoke(String param);

	/* 关闭页面 */
	@JavascriptInterface
	public void close();

	/* 加载框：1 显示，其他关闭 */
	@JavascriptInterface
	public void loadingHandler(int type);

	/* 用浏览器打开链接 */
	@JavascriptInterface
	public void openUrl(String param);

	@JavascriptInterface
	public void toastApi(String param);
}
