/*
 * Bridges a payment WebView page and native code: it hands order data and signed envelopes to the
 * page's JavaScript functions, opens the payment web activity, and shows or hides a loading
 * dialog. Every public method posts its work through ChannelPayCenter's runOnUiThread, so WebView
 * calls, dialog access and activity starts happen on that thread. Strings reach the page as
 * single-quoted literals inside javascript: URLs, after escapeJsString rewrites any character that
 * could end the literal. Errors are caught and printed, so a failed step skips its JavaScript
 * call.
 */
package com.talletra.sdk.pay.helper;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.talletra.sdk.common.constant.ChannelConstant;
import com.talletra.sdk.common.utils.EnvelopedDataUtil;
import com.talletra.sdk.common.utils.LogUtils;
import com.talletra.sdk.common.utils.SDKUtils;
import com.talletra.sdk.common.utils.ToastUtils;
import com.talletra.sdk.common.view.LoadingProgressDialog;
import com.talletra.sdk.pay.ChannelPayCenter;
import com.talletra.sdk.pay.activity.PayWebViewActivity;
import com.talletra.sdk.pay.bean.ChannelPayParam;
import com.talletra.sdk.pay.bean.ChannelPayResult;
import com.talletra.sdk.pay.utils.PayEnvelopedDataUtil;

import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayContainerHelper {

    /**
     * Pay-way codes sent by the page: in callJS_getPayOrder 1 maps to the wechat channel and 2 to
     * zfb, and in toPayActivity 1 also triggers the WeChat-installed check.
     */
    private static final int PAYWAY_WX = 1;

    private static final int PAYWAY_ZFB = 2;

    /**
     * Hosting activity, used for enveloping data, building the loading dialog, starting the
     * payment activity and finishing itself.
     */
    private Activity mActivity = null;

    /**
     * Created on the first show and nulled after a successful dismiss, so it holds a dialog only
     * between a show and a close that found it showing.
     */
    private LoadingProgressDialog mLoadingProgressDialog = null;

    public PayContainerHelper(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * js获取支付参数
     */
    public void callJS_getPayParams(final ChannelPayParam channelPayParam, final WebView webView) {
        // Null arguments return without scheduling anything, so the page's getPramer function is
        // not called.
        if (channelPayParam == null || webView == null) {
            return;
        }
        //切换主线程调用js
        ChannelPayCenter.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("amount", channelPayParam.getAmount());
                    jsonObject.put("subject", channelPayParam.getProductName());
                    jsonObject.put("account", channelPayParam.getAccount());
                    // appId comes from the SDK's init parameters, not from the pay parameter.
                    jsonObject.put("appId", ChannelConstant.initParams.getGameId());
                    LogUtils.i("传给支付参数给：" + jsonObject.toString());
                    webView.loadUrl("javascript:getPramer('" + escapeJsString(jsonObject.toString()) + "');");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * js获取支付参数
     */
    public void callJS_getPayOrder(final ChannelPayParam channelPayParam, final String jsParams, final WebView webView) {
        if (channelPayParam == null || webView == null) {
            return;
        }
        //切换主线程调用js
        ChannelPayCenter.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Fields sent by the page are merged with the order's pay data before
                    // enveloping; if any step or the later JSON parse throws, getOrderParamer is
                    // not called.
                    Map<String, String> datas = EnvelopedDataUtil.toHashMap(jsParams);
                    datas = PayEnvelopedDataUtil.setPayData(channelPayParam, datas);
                    String jsondata = PayEnvelopedDataUtil.toEnvelopedForPay(datas, mActivity);

                    ChannelPayResult channelPayResult = ChannelPayCenter
                            .getInstance().getChannelPayResult(channelPayParam.getCpOrderNo());
                    // The channel is recorded only when a stored result exists for this cpOrderNo;
                    // payWay 1 sets wechat, 2 sets zfb, and any other value or a missing key
                    // leaves it unchanged.
                    if (channelPayResult != null) {
                        JSONObject jsJSONObject = new JSONObject(jsParams);
                        if (jsJSONObject.has("payWay")) {
                            int payWay = jsJSONObject.getInt("payWay");
                            switch (payWay) {
                                case PAYWAY_WX:
                                    channelPayResult.setPayChannel("wechat");
                                    break;
                                case PAYWAY_ZFB:
                                    channelPayResult.setPayChannel("zfb");
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                    LogUtils.v("pay -> getPayParams=" + jsondata);
                    webView.loadUrl("javascript:getOrderParamer('" + escapeJsString(jsondata) + "');");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 跳转到支付页面
     */
    public void toPayActivity(final String params) {
        // 切回主线程显示UI
        ChannelPayCenter.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The key read here is lowercase payway; when it is absent payWay stays -1,
                    // which matches neither code and skips the WeChat check.
                    JSONObject jsonObject = new JSONObject(params);
                    int payWay = -1;
                    if (jsonObject.has("payway")) {
                        payWay = jsonObject.getInt("payway");
                    }

                    // A WeChat payment without WeChat installed shows a toast and returns, leaving
                    // the current activity open.
                    if (payWay == PAYWAY_WX && !SDKUtils.isWeixinAvailable(mActivity)) {
                        ToastUtils.showLongToast("未安装微信");
                        return;
                    }

                    String refer = jsonObject.optString("refer");
                    String orderInfo = jsonObject.optString("orderInfo");

                    LogUtils.i(orderInfo + "");

                    // The order HTML and its Referer go to PayWebViewActivity, then this activity
                    // finishes, so the payment continues on the new screen.
                    Intent intent = new Intent();
                    intent.setClass(mActivity, PayWebViewActivity.class);
                    intent.putExtra("Referer", refer);
                    intent.putExtra("htmlString", orderInfo);
                    mActivity.startActivity(intent);
                    mActivity.finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 主页js调用拉取支付签名并返回给js
     */
    public void callJS_getSign(final String params, final WebView webView) {
        if (webView == null) {
            return;
        }
        //切换主线程调用js
        ChannelPayCenter.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Unlike callJS_getPayOrder, no pay data is merged and toEnveloped is used
                    // instead of toEnvelopedForPay.
                    Map<String, String> datas = EnvelopedDataUtil.toHashMap(params);
                    String datastr = PayEnvelopedDataUtil.toEnveloped(datas, mActivity);
                    webView.loadUrl("javascript:getSign('" + escapeJsString(datastr) + "');");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * 转义为js单引号字符串内容
     */
    private static String escapeJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\'' || c == '"' || c == '\\' || c == '<' || c == '>' || c == '%'
                    || c < 0x20 || c == '\u2028' || c == '\u2029') {
                sb.append(String.format(Locale.US, "\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * 支付过程中弹出loading框
     */
    public void showLoadingProgressDialog() {
        ChannelPayCenter.getInstance().runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // An existing dialog is reused; after a close has nulled the field, a new one
                    // is built here.
                    if (mLoadingProgressDialog == null) {
                        mLoadingProgressDialog = new LoadingProgressDialog(
                                mActivity);
                    }

                    mLoadingProgressDialog.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * 关闭loading框
     */
    public void closeLoadingProgressDialog() {
        ChannelPayCenter.getInstance().runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // A dialog that exists but is not showing is kept, so the next show reuses
                    // that same instance.
                    if (mLoadingProgressDialog != null
                            && mLoadingProgressDialog.isShowing()) {
                        mLoadingProgressDialog.dismiss();
                        mLoadingProgressDialog = null;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }
}
