/*
 * Runs one POST request in the background through AsyncTask's fixed order. onPreExecute can show a
 * blocking progress dialog, doInBackground calls HttpUtils.httpPost with the first RequestParams,
 * and onPostExecute dismisses the dialog and passes the raw response string to ReqResult on the UI
 * thread. The dialog appears only when an Activity was given and showing is enabled.
 */
package com.belreza.sdk.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

public class RequestTask extends AsyncTask<RequestParams, Void, String> {

    private ProgressDialog loadingDialog = null;
    private ReqResult reqResult;
    private Activity taskActivity;
    private boolean isShowDialog = false;

    /**
     * Shows the dialog by default.
     */
    public RequestTask(Activity activity, ReqResult reqResult) {
        this.taskActivity = activity;
        this.reqResult = reqResult;
        isShowDialog = true;
    }

    public RequestTask(Activity activity, boolean isShowDialog, ReqResult reqResult) {
        this.taskActivity = activity;
        this.reqResult = reqResult;
        this.isShowDialog = isShowDialog;
    }

    /**
     * Without an Activity no dialog appears, even though the flag is true.
     */
    public RequestTask(ReqResult reqResult) {
        this.reqResult = reqResult;
        this.taskActivity = null;
        isShowDialog = true;
    }

    @Override
    protected void onPreExecute() {
        if (this.taskActivity != null) {
            showProgressDialog(this.taskActivity, "正在请求服务器...");
        }
    }

    @Override
    protected String doInBackground(RequestParams... params) {
        // Only the first RequestParams is used.
        RequestParams rParams = params[0];
        String result = null;
        //请求地址为空，请求结果为null
        if (TextUtils.isEmpty(rParams.reqAddress)) {
            // An empty URL skips the network call and returns null.
            return result;
        }
        result = HttpUtils.httpPost(rParams.reqAddress, rParams.params);

        String proxyMsg = "url：" + rParams.reqAddress;
        String paramsMsg = "params:" + rParams.params;
        String msgResult = "result:" + result;
        LogUtils.d("RequestTask", "doInBackground", proxyMsg, paramsMsg, msgResult);

        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        if (this.taskActivity != null) {
            hideProgressDialog(this.taskActivity);
        }
        // The callback always runs, including when the result is null, so ReqResult must handle
        // null.
        this.reqResult.requestResult(result);
    }


    /**
     * 圆形加载样式
     */
    private void showProgressDialog(Activity context, String title) {

        if (isShowDialog) {
            try {
                // A non-null dialog means one is already showing, so a task never opens a second
                // one.
                if (loadingDialog == null) {
                    // Activity.isDestroyed exists only from API 17, so older devices check only
                    // isFinishing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (context == null || context.isFinishing() || context.isDestroyed()) {
                            LogUtils.e("RequestTask", "showProgressDialog -> Activity 为空，或已被销毁");
                            return;
                        }
                    } else {
                        if (context == null || context.isFinishing()) {
                            LogUtils.e("RequestTask", "showProgressDialog -> Activity 为空，或已被销毁");
                            return;
                        }
                    }

                    loadingDialog = new ProgressDialog(context);
                    loadingDialog.setIndeterminate(true);
                    // The user cannot dismiss the dialog; it stays until onPostExecute closes it.
                    loadingDialog.setCancelable(false);
                    loadingDialog.setMessage(title);
                    loadingDialog.show();
                }
            } catch (Exception e) {
                // A failure to show the dialog is printed, and the request still goes ahead.
                e.printStackTrace();
            }

        }
    }


    private void hideProgressDialog(Activity context) {

        if (loadingDialog != null) {
            try {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The field is cleared even when dismiss throws, so a later show can build a new
            // dialog.
            loadingDialog = null;
        }
    }

}
