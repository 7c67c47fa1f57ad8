/*
 * Fetches a payment order from the server on a background thread, then routes the payment by the
 * order's result. onPreExecute shows a blocking progress dialog, doInBackground stores the pay
 * parameters and asks TempOrderUtils for the order, and onPostExecute hides the dialog and hands
 * both to onGotOrder. A null order shows a failure toast; code 0 fills in the pay parameters and
 * starts payment, code 1 offers real-name verification and code 2 shows an amount-limit notice.
 * Payment goes either to a channel pay class loaded by reflection or to TempPay, depending on the
 * order's pay way.
 */
package com.belreza.sdk.order;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.belreza.sdk.SDKTools;
import com.belreza.sdk.TempSDK;
import com.belreza.sdk.antiaddiction.TempAntiAddiction;
import com.belreza.sdk.bean.PayParams;
import com.belreza.sdk.bean.TempOrderBean;
import com.belreza.sdk.inter.IPay;
import com.belreza.sdk.plugin.TempPay;
import com.belreza.sdk.utils.LogUtils;
import com.belreza.sdk.utils.TempAnalyticsUtils;
import com.belreza.sdk.view.CommonDialog;

import java.lang.reflect.InvocationTargetException;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderTask extends AsyncTask<PayParams, Void, TempOrderBean> {

    /**
     * Non-null only while the progress dialog is showing; show and hide both check it, so a second
     * show is ignored and a second hide does nothing.
     */
    private ProgressDialog progressDialog = null;

    /**
     * Set in doInBackground and read in onPostExecute, which AsyncTask runs after it.
     */
    private PayParams payParams;

    private String url;
    private String orderExt;

    public OrderTask(String url, String orderExt) {
        this.url = url;
        this.orderExt = orderExt;
    }

    @Override
    protected void onPreExecute() {
        showProgressDialog(TempSDK.getInstance().getContext(), "正在获取订单号...");
    }

    @Override
    protected TempOrderBean doInBackground(PayParams... params) {
        // Only the first PayParams is used; an empty argument array would throw here.
        payParams = params[0];
        return TempOrderUtils.getOrder(url, payParams, orderExt);
    }

    @Override
    protected void onPostExecute(TempOrderBean order) {
        hideProgressDialog(TempSDK.getInstance().getContext());
        onGotOrder(payParams, order);
    }


    private void showProgressDialog(Activity activity, String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.setMessage(msg);
            progressDialog.show();
        }
    }

    private void hideProgressDialog(Activity activity) {
        if (progressDialog != null) {
            // A failing dismiss is swallowed, and the reference is cleared anyway so a later show
            // builds a new dialog.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            progressDialog = null;
        }
    }

    private void onGotOrder(final PayParams params, final TempOrderBean order) {
        LogUtils.d("PayParams:" + params.toString(), "TempOrderBean:" + (order != null ? order.toString() : ""));
        // The toast and dialogs must be shown on the main thread, so the result handling is posted
        // there.
        TempSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (order == null) {
                    TempAnalyticsUtils.reportFunInvoked(TempAnalyticsUtils.ADDATA_TYPE_SDKORDERFAIL);
                    Toast.makeText(TempSDK.getInstance().getContext(), "获取订单号失败，麻烦重新购买！", Toast.LENGTH_SHORT)
                        .show();
                    return;
                }
                // Codes other than 0, 1 and 2 are ignored without any feedback to the user.
                switch (order.getCode()) {
                    case 0: {
                        callChannelPay(params, order);
                        break;
                    }
                    case 1: {
                        showRealNameDialog(order.getMsg());
                        break;
                    }
                    case 2: {
                        showExcessAmountDialog(order.getMsg());
                        break;
                    }
                    default:
                        break;
                }
            }
        });
    }

    private void callChannelPay(PayParams params, TempOrderBean tempOrderBean) {
        TempAnalyticsUtils.reportFunInvoked(TempAnalyticsUtils.ADDATA_TYPE_SDKORDERSUC);
        LogUtils.w("订单号:" + tempOrderBean.getCpOrderNo());
        LogUtils.w("扩展数据:" + tempOrderBean.getExtension());
        // The notify URL comes from the order's own field when the extension is empty, otherwise
        // from the extension parsed as JSON.
        String notifyUrl = null;
        String extension = tempOrderBean.getExtension();
        params.setOrderID(tempOrderBean.getCpOrderNo());
        params.setPayWay(tempOrderBean.getPayWay());
        params.setExtension(extension);
        try {
            if (TextUtils.isEmpty(extension)) {
                notifyUrl = tempOrderBean.getNotifyUrl();
                params.setPayNotifyUrl(notifyUrl);
            } else {
                JSONObject jsonObject = new JSONObject(extension);
                // getString throws when the key is missing, so a JSON extension without notifyUrl
                // leaves the notify URL unset, while the order ID, pay way and extension were
                // already set above.
                notifyUrl = jsonObject.getString("notifyUrl");
                params.setPayNotifyUrl(notifyUrl);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Pay way 1 goes to the reflectively loaded channel pay class; every other value goes to
        // TempPay.
        if (tempOrderBean.getPayWay() == 1) {
            gotoTempChannelPay(params);
        } else {
            TempPay.getInstance().pay(params);
        }
    }

    private void gotoTempChannelPay(final PayParams params) {

        // The meta-data key is YQFM_PAY_CLASS; when it is absent or empty, the built-in
        // TempChannelPay class name is used.
        String payClassName = SDKTools.getMetaData(TempSDK.getInstance().getApplication(), ("yqfm").toUpperCase() + "_PAY_CLASS");
        if (TextUtils.isEmpty(payClassName)) {
            payClassName = "com.belreza.sdk.pay.TempChannelPay";
        }
        try {
            Class<?> payClass = Class.forName(payClassName);
            // The class must implement IPay and declare a constructor taking an Activity; it
            // receives the SDK's current context.
            final IPay payPlugin = (IPay) payClass.getDeclaredConstructor(Activity.class).newInstance(TempSDK.getInstance().getContext());

            TempSDK.getInstance().runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    payPlugin.pay(params);
                }
            });
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    private void showRealNameDialog(String content) {
        CommonDialog commonDialog = new CommonDialog(TempSDK.getInstance().getContext());
        commonDialog.setTitleText("健康游戏提示");
        commonDialog.setContentText(content);
        commonDialog.setConfirmText("实名认证");
        commonDialog.setConfirmClickListener(new CommonDialog.OnMessageTipClickListener() {
            @Override
            public void onClick(CommonDialog tipDialog) {
                tipDialog.dismissWithAnimation();
                // Confirming opens the identity activity in its pay mode.
                TempAntiAddiction.getInstance().goToIdentifyActivity(TempAntiAddiction.TYPE_IDENTIFY_PAY);
            }
        });
        commonDialog.show();
    }

    private void showExcessAmountDialog(String content) {
        CommonDialog commonDialog = new CommonDialog(TempSDK.getInstance().getContext());
        commonDialog.setTitleText("健康游戏提示");
        commonDialog.setContentText(content);
        commonDialog.setConfirmText("知道了");
        commonDialog.setConfirmClickListener(new CommonDialog.OnMessageTipClickListener() {
            @Override
            public void onClick(CommonDialog tipDialog) {
                tipDialog.dismissWithAnimation();
            }
        });
        commonDialog.show();
    }
}
