/*
 * Bridges native payment code and the payment web page: it pushes order parameters and signed data
 * into the page by running global JavaScript functions through WebView.loadUrl, opens the web
 * payment activity, and shows or hides a loading dialog. Each of these actions is posted through
 * TempPayCenter.runOnUiThread, so callers may be on any thread and the work runs later on the main
 * thread. The activity given to the constructor serves every action as the context for signing,
 * dialogs and navigation.
 */
package com.belreza.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import com.talletra.sdk.pay.activity.PayWebViewActivity;
import com.belreza.sdk.pay.bean.TempPayParam;
import com.belreza.sdk.pay.utils.ToastUtils;
import com.talletra.sdk.common.view.LoadingProgressDialog;
import com.belreza.sdk.utils.DevelopInfoUtils;
import com.belreza.sdk.utils.LogUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * @ClassName: PayContainerHelper 
 * @Description: 调用js方法、加载进度、调用支付
 */
public class PayContainerHelper {

	/**
	 * Context for signing and the dialog, and the activity that toPayActivity launches from and
	 * then finishes.
	 */
	private Activity mActivity = null;

	/**
	 * Created lazily on the main thread and set back to null on dismiss, so a show after a close
	 * builds a new dialog.
	 */
	private LoadingProgressDialog mLoadingProgressDialog = null;


	public PayContainerHelper(Activity activity) {
		mActivity = activity;
	}
	
	
	/**
	 * 调用 js 的 getPramer 方法 </br>
	 * 传递游戏支付参数给js，java 调用js 传参数格式是 json 格式数据:</br>
	 *  {"amount":"1", </br>
	 *   "subject":"钻石", </br>
	 *   "account":"账号", </br>
	 *   "appId":"appID", </br>
	 *  }
	 */
	public void callJS_getPayParams(final TempPayParam tempPayParam, final WebView webView) {

	    if (tempPayParam == null || webView == null)
	    {
	        return;
	    }

	    // WebView calls must run on the main thread, so the JSON is built and sent inside the
	    // posted task; any failure is only printed.
	    TempPayCenter.getInstance().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("amount", tempPayParam.getAmount());
					jsonObject.put("subject", tempPayParam.getProductName());

					jsonObject.put("account", tempPayParam.getAccount());
					jsonObject.put("appId", DevelopInfoUtils.getInstance().getAppID());

					LogUtils.i("传给支付参数给："+jsonObject.toString());

					// The JSON is placed inside single quotes as a JS string literal, so it is
					// escaped first and reaches getPramer as one string argument.
					webView.loadUrl("javascript:getPramer('"+escapeJsString(jsonObject.toString())+"');");
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}

    /**
     *  调用 js 的 getOrderParamer 方法，传递签名后的订单参数（json 格式）
     */
    public void callJS_getPayOrder(final TempPayParam tempPayParam, final String jsParams, final WebView webView)
    {
        if (tempPayParam == null || webView == null)
        {
            return;
        }

        TempPayCenter.getInstance().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try {
                    // Fields from the page come first; setPayData then writes the order fields
                    // over them, so for a shared key such as amount the native value wins.
                    Map<String, String> datas = PayEnvelopedDataUtil.toHashMap(jsParams);
                    datas = PayEnvelopedDataUtil.setPayData(tempPayParam, datas);

                    // Adds appId, time, channel and device fields, drops null values and appends
                    // the sign before serializing.
                    String jsondata = PayEnvelopedDataUtil.toEnvelopedForPay(datas, mActivity);
                    LogUtils.v("pay -> getPayParams=" + jsondata);

                    webView.loadUrl("javascript:getOrderParamer('" + escapeJsString(jsondata) + "');");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

	/**
     * 跳转到支付界面
     */
    public void toPayActivity(final String  params) {
        TempPayCenter.getInstance().runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try {
                    JSONObject jsonObject = new JSONObject(params);

                    // A missing payway stays -1, which skips the install check and goes straight
                    // to the web payment screen.
                    int payWay = -1;
                    if (jsonObject.has("payway")){
                          payWay = jsonObject.getInt("payway");
                    }

                    // For PAYWAY_WX the payment screen opens only when isWeixinAvailable finds the
                    // package; otherwise a toast is shown and this activity stays open.
                    if (payWay == PAYWAY_WX  && !isWeixinAvailable(mActivity)){
                        ToastUtils.showLongToast("未安装微信");
                    }else {
                        String refer = jsonObject.optString("refer");
                        String orderInfo = jsonObject.optString("orderInfo");
                        LogUtils.i(""+ orderInfo);

                        Intent intent = new Intent();
                        intent.setClass(mActivity , PayWebViewActivity.class);
                        intent.putExtra("Referer" , refer);
                        intent.putExtra("htmlString" , orderInfo);

                        mActivity.startActivity(intent);
                        // The current activity is closed after the launch, so the web payment
                        // activity takes its place in the back stack.
                        mActivity.finish();
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });
    }

	/**
	 * 调用 js 的 getSign 方法，传递签名后的参数（json 格式）
     */
	public void callJS_getSign(final String params, final WebView webView)
	{
        if (webView == null)
        {
            return;
        }

		TempPayCenter.getInstance().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try {
                    // Unlike callJS_getPayOrder, no order fields are merged here: the page's
                    // parameters are signed as given, plus the nonce, appId, device and time
                    // fields that toEnveloped adds.
                    Map<String, String> datas = PayEnvelopedDataUtil.toHashMap(params);
                    String datastr = PayEnvelopedDataUtil.toEnveloped(datas, mActivity);
                    webView.loadUrl("javascript:getSign('"+escapeJsString(datastr)+"');");
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}

	/**
	 * 转义反斜杠和单引号，使字符串能原样放入 js 单引号字符串中
	 */
	private static String escapeJsString(String value) {
		// Backslashes must be doubled before quotes are escaped, or the backslash added for each
		// quote would be doubled too; for example a'b\c becomes a\'b\\c.
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}

	/**
	 * 显示加载进度
	 */
	public void showLoadingProgressDialog()
	{
		TempPayCenter.getInstance().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					if (mLoadingProgressDialog == null)
					{
						mLoadingProgressDialog = new LoadingProgressDialog(mActivity);
					}
					mLoadingProgressDialog.show();
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		});
	}

	/**
	 * 关闭加载进度
	 */
	public void closeLoadingProgressDialog()
	{
		TempPayCenter.getInstance().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// Closing when the dialog is not showing does nothing and keeps the instance
					// for reuse.
					if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing())
					{
						mLoadingProgressDialog.dismiss();
						mLoadingProgressDialog = null;
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
		});

	}
	/*
     * 支付方式
     */
    private static final int PAYWAY_WX = 1;
    private static final int PAYWAY_ZFB = 2;
    /** 
     * @Description: 检查手机上是否安装了微信
     */
	public static boolean isWeixinAvailable(Context context) {
	       final PackageManager packageManager = context.getPackageManager();
	       // Scans the whole installed list and returns on the first exact package-name match; a
	       // null list counts as not installed.
	       List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
	       if(pinfo != null){
	           for(int i = 0; i < pinfo.size(); i++){
	               String pn = pinfo.get(i).packageName;
	               if(pn.equals("com.tencent.mm")){
	                   return true;
	               }
	           }
	       }
	       return false;
	}
}
