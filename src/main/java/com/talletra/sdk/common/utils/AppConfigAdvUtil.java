/*
 * Sends SDK configuration and reporting requests through HttpManage and either applies or forwards
 * their JSON results. Request parameters come from EnvelopedDataUtil and URLs from UrlManager, and
 * results arrive asynchronously in IHttpListener callbacks. getFunctionSwitch saves server
 * switches in SharedPreferences and can turn off activation, registration and order reporting on
 * the shared ChannelConstant.initParams. checkMediaPayReport passes an isReport value to its
 * callback and substitutes 1 when the request or parsing fails. addLoad is guarded by an "adv_up"
 * preference, so it stops sending once a request has succeeded.
 */
package com.talletra.sdk.common.utils;

import android.content.Context;
import android.util.Log;

import com.talletra.sdk.common.constant.ChannelConstant;
import com.talletra.sdk.common.http.HttpManage;
import com.talletra.sdk.common.http.UrlManager;
import com.talletra.sdk.common.interfaces.CheckPayReportCallback;
import com.talletra.sdk.common.interfaces.IHttpListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppConfigAdvUtil {

    /**
     * 进入应用上报
     */
    public static void addLoadEnterApp(final Context context) {

        // The "enterApp" tag selects which payload EnvelopedDataUtil builds. The outcome is only
        // logged, no state changes and a failure is not retried.
        Map<String, String> datas = EnvelopedDataUtil.appConfigData(context, "enterApp");
        LogUtils.d("addLoadEnterApp", UrlManager.getEnterAppUrl(), datas);
        HttpManage.getInstance().post(UrlManager.getEnterAppUrl(), datas, new IHttpListener() {
            @Override
            public void succeed(String json) {

                Log.i("channel sdk ==>", "addLoadEnterApp ---> 上报成功" + "\n" + json);
            }

            @Override
            public void fail(String errorMsg) {
                Log.i("channel sdk ==>", "addLoadEnterApp ---> 上报失败，" + "\n" + errorMsg);

            }
        });


    }


    /**
     * 广告上报
     */
    public static void addLoad(final Context context) {
        // The flag defaults to true, so the first call on a fresh install sends the report. It is
        // cleared only in succeed, so a failed request is tried again on the next call.
        boolean isAdcUp = AppSPreferencesUtils.getPreference(context).getBoolean("adv_up",true);
        if (isAdcUp){
            // ChannelConstant.initParams must already be set before this runs, because its getters
            // are called on it directly.
            String appId = ChannelConstant.initParams.getGameId();
            String appChannel = ChannelConstant.initParams.getChannelId();
            String user_code = PhoneUtils.getIMEI(context);
            String url = "";
            LogUtils.d("addLoad", url);
            HttpManage.getInstance().get(url, null, new IHttpListener() {
                @Override
                public void succeed(String json) {
                    AppSPreferencesUtils.setBoolean(context, "adv_up", false);
                    LogUtils.i("addLoad", "上报成功" + json);
                }

                @Override
                public void fail(String errorMsg) {
                    LogUtils.e("addLoad", "上报失败" + errorMsg);
                }
            });
        }else {
            LogUtils.v("addLoad", "已经上报过了");
        }
    }

    public static void getFunctionSwitch(final Context context) {
        // The "enterGameSwitch" tag selects which payload EnvelopedDataUtil builds for the switch
        // request.
        Map<String, String> datas = EnvelopedDataUtil.appConfigData(context, "enterGameSwitch");
        LogUtils.d("getFunctionSwitchUrl", UrlManager.getFunctionSwitchUrl(), datas);
        HttpManage.getInstance().post(UrlManager.getFunctionSwitchUrl(), datas, new IHttpListener() {
            @Override
            public void succeed(String json) {
                LogUtils.i("getFunctionSwitchUrl ", json);
                String sw_confirm;
                String sw_customer;
                String sw_community;
                String sw_close;
                String sw_quickGame;
                String sw_loginRealName;
                String sw_bgImageUrl;

                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int errCode = jsonObject.getInt("code");
                    // Only code 0 is applied; any other code leaves the stored switches and the
                    // report flags untouched.
                    if (errCode == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        LogUtils.i("switch:" + data);
                        // Each getString or getJSONObject throws JSONException when its key is
                        // missing, which skips every later step. Because the saves come after all
                        // reads, either all seven switches are stored or none are.
                        sw_confirm = data.getString("confirm");
                        sw_customer = data.getString("customer");
                        sw_community = data.getString("community");
                        sw_close = data.getString("close");
                        sw_quickGame = data.getString("quickGame");
                        sw_loginRealName = data.getString("loginRealName");
                        sw_bgImageUrl = data.getString("bgImageUrl");

                        //广告平台数据
                        JSONObject ad_upload = data.getJSONObject("ad_upload");
                        String isReport_activate = ad_upload.getString("isReport_activate");
                        String isReport_reg = ad_upload.getString("isReport_reg");
                        String isReport_order = ad_upload.getString("isReport_order");
                        //关闭上报的
                        if (isReport_activate.equals("1")) {
                            ChannelConstant.initParams.setReportActivate(false);
                        }
                        if (isReport_reg.equals("1")) {
                            ChannelConstant.initParams.setReportReg(false);
                        }

                        if (isReport_order.equals("1")) {
                            ChannelConstant.initParams.setReportOrder(false);
                        }


                        // The switches are stored as strings under sw_ keys, where other code can
                        // read them after this asynchronous call completes.
                        SharedPreferencesUtils.setString(context, "sw_confirm", sw_confirm);
                        SharedPreferencesUtils.setString(context, "sw_customer", sw_customer);
                        SharedPreferencesUtils.setString(context, "sw_community", sw_community);
                        SharedPreferencesUtils.setString(context, "sw_close", sw_close);
                        SharedPreferencesUtils.setString(context, "sw_quickGame", sw_quickGame);
                        SharedPreferencesUtils.setString(context, "sw_loginRealName", sw_loginRealName);
                        SharedPreferencesUtils.setString(context, "sw_bgImageUrl", sw_bgImageUrl);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void fail(String errorMsg) {
                LogUtils.e("getFunctionSwitch", "请求数据失败" + errorMsg);
            }
        });
    }

    /**
     * 查询订单的媒体支付上报状态
     */

    public static void checkMediaPayReport(final String order,
                                           final CheckPayReportCallback reportCallback) {
        // The order id is wrapped by EnvelopedDataUtil and sent to the check endpoint as a GET
        // request.
        Map<String, String> datas = EnvelopedDataUtil.checkMediaPayReportData(order);
        LogUtils.d("getFunctionSwitchUrl", UrlManager.getFunctionSwitchUrl(), datas);
        HttpManage.getInstance().get(UrlManager.getCheckMediaPayReportUrl(), datas, new IHttpListener() {

            @Override
            public void succeed(String json) {
                LogUtils.i("getFunctionSwitchUrl ", json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int errCode = jsonObject.getInt("code");
                    JSONObject data = jsonObject.getJSONObject("data");
                    LogUtils.i("checkMediaPayReport:" + data);
                    // With a null callback the response is only logged and nothing is forwarded.
                    if (reportCallback != null) {
                        int isReport = data.getInt("isReport");
                        reportCallback.report(isReport);
                    }
                } catch (JSONException e) {
                    // A response that fails to parse, including one missing data or isReport, is
                    // passed to the callback as 1, the same value used for a network failure
                    // below.
                    e.printStackTrace();
                    if (reportCallback != null) {
                        reportCallback.report(1);
                    }
                }
            }

            @Override
            public void fail(String errorMsg) {
                LogUtils.e("getFunctionSwitch", "请求数据失败" + errorMsg);
                if (reportCallback != null) {
                    // A failed request also resolves to 1, so the callback is invoked on the
                    // failure path as well as on success.
                    reportCallback.report(1);
                }
            }
        });
    }


    /**
     * 更新订单的媒体支付上报状态
     */
    public static void updateMediaPayReport(String order) {

        // Asks the server to update the media payment report status for this order. The result is
        // only logged and there is no callback, so callers cannot learn whether the update
        // succeeded.
        Map<String, String> datas = EnvelopedDataUtil.updateMediaPayReportData(order);
        LogUtils.d("getFunctionSwitchUrl", UrlManager.getFunctionSwitchUrl(), datas);
        HttpManage.getInstance().get(UrlManager.getUpdateMediaPayReportUrl(), datas, new IHttpListener() {
            @Override
            public void succeed(String json) {
                LogUtils.i("getFunctionSwitchUrl ", json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int errCode = jsonObject.getInt("code");
                    // Only a code of 0 leads to reading data; other codes and parse errors end
                    // with nothing but the log above.
                    if (errCode == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        LogUtils.i("updateMediaPayReport:" + data);
                        String status = data.getString("status");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(String errorMsg) {
                LogUtils.e("getFunctionSwitch", "请求数据失败" + errorMsg);
            }
        });
    }
}
