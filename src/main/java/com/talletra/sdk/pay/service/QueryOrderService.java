/*
 * Background service that polls the server to learn whether a game order was paid, then notifies
 * the waiting pay callback on the main thread. onStartCommand takes a ChannelPayParam from the
 * intent and queues one polling task per start on a shared pool; each task posts queries with
 * isReport 0, waits longer between attempts, and sends a report with isReport 1 or 2 when payment
 * is confirmed or it gives up. Outcomes go through a main-looper Handler that finds the callback
 * by cpOrderNo in ChannelPayCenter, invokes it, and removes that order's callback and stored
 * result. onDestroy cancels the pool and every request tagged with this service.
 */
package com.talletra.sdk.pay.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.talletra.sdk.common.bean.BaseResponseBean;
import com.talletra.sdk.common.constant.ChannelConstant;
import com.talletra.sdk.common.constant.ChannelUrlConstant;
import com.talletra.sdk.common.utils.LogUtils;
import com.talletra.sdk.common.utils.SDKDataUtils;
import com.talletra.sdk.pay.ChannelPayCenter;
import com.talletra.sdk.pay.bean.ChannelPayParam;
import com.talletra.sdk.pay.bean.ChannelPayResult;
import com.talletra.sdk.pay.bean.QueryOrderResultBean;
import com.talletra.sdk.pay.inter.PayCallBack;
import com.talletra.sdk.pay.utils.ThreadUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gz.utils.http.OkHttpUtils;
import com.gz.utils.http.builder.PostFormBuilder;
import com.gz.utils.http.request.RequestCall;

import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class QueryOrderService extends Service {

    /**
     * One URL serves both polling (isReport 0) and the final report (isReport 1 or 2).
     */
    private static final String QUERY_ORDER_URL = ChannelUrlConstant.QueryOrderURL + "Pay/checkCpOrderNo";

    //支付成功
    private static final int FLAG_PAY_SUCCESS = 1;
    //支付失败
    private static final int FLAG_PAY_FAIL = 2;
    //已上报
    private static final int FLAG_HAS_BEEN_REPORT = 1;
    //放弃上报
    private static final int FLAG_GIVE_UP_TO_REPORT = 2;

    //线程池
    private ThreadUtils.ThreadPoolExecutor4Util mExecutorService;
    //校验的参数信息Table
    private Hashtable<String, ChannelPayParam> mChannelPayTable = new Hashtable<>();
    //用于主线程回调线程返回的结果
    private static final Handler UTIL_HANDLER = new Handler(Looper.getMainLooper()) {

        // Runs on the main thread. msg.obj carries the order's ChannelPayParam; after either
        // outcome the callback and stored result for its cpOrderNo are removed, so a later message
        // for the same order finds no callback and invokes nothing.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ChannelPayParam channelPayParam = (ChannelPayParam) msg.obj;

            PayCallBack payCallBack = null;
            if (channelPayParam != null) {
                payCallBack = ChannelPayCenter.getInstance().getPayCallBackMap(channelPayParam.getCpOrderNo());
            }

            switch (msg.what) {
                case FLAG_PAY_SUCCESS:

                    LogUtils.i("pay success");
                    if (payCallBack != null) {
                        ChannelPayResult channelPayResult = ChannelPayCenter.getInstance().
                                getChannelPayResult(channelPayParam.getCpOrderNo());

                        // Gives the success callback a non-null result filled from the parameters,
                        // which polling may have updated with the server's amount, product id and
                        // product name.
                        channelPayResult = getChannelPayResult(channelPayParam, channelPayResult);

                        payCallBack.onPaySuccess(channelPayResult);
                    }
                    ChannelPayCenter.getInstance().removeOnePayCallBack(channelPayParam.getCpOrderNo());
                    ChannelPayCenter.getInstance().removePayResult(channelPayParam.getCpOrderNo());
                    break;

                case FLAG_PAY_FAIL:
                    LogUtils.w("pay fail");
                    // Failure is posted only after polling gives up, and the callback receives a
                    // fixed message rather than a server reason.
                    if (payCallBack != null) {
                        payCallBack.onPayFail("用户没有支付");
                    }
                    ChannelPayCenter.getInstance().removeOnePayCallBack(channelPayParam.getCpOrderNo());
                    ChannelPayCenter.getInstance().removePayResult(channelPayParam.getCpOrderNo());
                    break;

                default:
                    break;
            }
        }

        // Creates a result when none was stored; product type is set to empty and the buy count to
        // 1 whatever the order held.
        private ChannelPayResult getChannelPayResult(ChannelPayParam channelPayParam, ChannelPayResult channelPayResult) {
            if (channelPayResult == null) {
                channelPayResult = new ChannelPayResult();
            }
            channelPayResult.setProductType("");
            channelPayResult.setProductName(channelPayParam.getProductName());
            channelPayResult.setProductId(channelPayParam.getProductId());
            channelPayResult.setBuyNum(1);
            channelPayResult.setAmount(channelPayParam.getAmount());
            return channelPayResult;
        }
    };

    /**
     * Created in onCreate; the polling task recreates it if it is still null.
     */
    private Gson gson;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.i(this, "oncreate");
        // Pool built with a size argument of 4 and shared by every order's polling task; onDestroy
        // cancels it.
        mExecutorService = (ThreadUtils.ThreadPoolExecutor4Util) ThreadUtils.getFixedPool(4);
        gson = new Gson();
        LogUtils.i(QUERY_ORDER_URL);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.i(this, "onStartCommand");

        // The intent can be null when the system restarts the service. The parameter travels as a
        // Serializable under intent_key_cporderno, and a missing extras bundle throws and is
        // caught here.
        if (intent != null) {
            try {
                ChannelPayParam channelPayParam = (ChannelPayParam) intent.getExtras()
                        .getSerializable("intent_key_cporderno");
                LogUtils.w("onStartCommand", "ChannelPayParams:" + (channelPayParam != null ? channelPayParam.toString() : " null"), "flags:" + flags, "startId:" + startId);
                if (channelPayParam != null) {
                    startRequestPayResult(channelPayParam);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        try {
            LogUtils.w(this, "onDestroy");
            if (mExecutorService != null) {
                ThreadUtils.cancel(mExecutorService);
            }
            // Cancels in-flight queries and reports, all of which are tagged with this service.
            OkHttpUtils.getInstance().cancelTag(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * 开始请求支付结果
     */
    private void startRequestPayResult(ChannelPayParam channelPayParam) {
        Log.w("channel pay ==>", "startRequestPayResult");
        LogUtils.w(channelPayParam.toString());
        // Each call queues an independent task, so starting the service twice for one order polls
        // that order twice.
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                // 轮询间隔依次为 1s、2s、3s……，最多查询30次
                String cpOrderNo = channelPayParam.getCpOrderNo();

                int pullCount = 1;

                // Iterations 1 to 30 each query and then sleep pullCount seconds, and iteration 31
                // gives up; the total wait is 1+2+…+30 = 465 seconds, about 7.75 minutes, before
                // the fail message.
                while (pullCount <= 31) {
                    Log.w("channel pay ==>", "开始第" + pullCount + "次轮询");
                    LogUtils.i(cpOrderNo, "开始第" + pullCount + "次轮询");

                    if (pullCount != 31) {
                        RequestCall requestCall = ((PostFormBuilder) OkHttpUtils.post().url(QUERY_ORDER_URL).tag(QueryOrderService.this)).params(getParams(cpOrderNo, 0)).build();

                        String responseStr;
                        try {
                            Response response = requestCall.execute();
                            // A non-200 response is closed here; on 200, string() reads and closes
                            // the body, and an empty body skips parsing.
                            if (response.code() == 200) {
                                ResponseBody responseBody = response.body();
                                if (responseBody != null) {
                                    responseStr = responseBody.string();
                                } else {
                                    responseStr = "";
                                }

                                if (!TextUtils.isEmpty(responseStr)) {
                                    if (gson == null) {
                                        gson = new Gson();
                                    }
                                    try {
                                        BaseResponseBean<QueryOrderResultBean> baseResponseBean = gson
                                                .fromJson(responseStr, new TypeToken<BaseResponseBean<QueryOrderResultBean>>() {
                                                }.getType());
                                        LogUtils.w("startRequestPayResult -> response -> baseResponseBean", baseResponseBean.toString());
                                        // Only code 0 is examined; any other code or a parse
                                        // failure falls through to the sleep and the next attempt.
                                        if (baseResponseBean != null && baseResponseBean.getCode() == 0) {

                                            int status = baseResponseBean.getData().getStatus();

                                            // Status 1 means paid: report with isReport 1, copy
                                            // any non-zero amount and non-empty product fields
                                            // from the server, post success and stop. Statuses 2
                                            // and 3 stop polling without posting any message.
                                            // Other statuses keep polling.
                                            switch (status) {

                                                case FLAG_HAS_BEEN_REPORT:

                                                    // The report runs synchronously on this worker
                                                    // thread before the success message, and its failure
                                                    // is only printed.
                                                    reportQueryResult(cpOrderNo, FLAG_HAS_BEEN_REPORT);

                                                    int amount = baseResponseBean.getData().getAmount();
                                                    if (amount != 0) {
                                                        channelPayParam.setAmount(amount);
                                                    }
                                                    String productId = baseResponseBean.getData().getProductId();
                                                    if (!TextUtils.isEmpty(productId)) {
                                                        channelPayParam.setProductId(productId);
                                                    }
                                                    String productName = baseResponseBean.getData().getProductName();
                                                    if (!TextUtils.isEmpty(productName)) {
                                                        channelPayParam.setProductName(productName);
                                                    }
                                                    LogUtils.w(cpOrderNo + " 已经支付了,回到主线程上报");
                                                    // 回到主线程回调支付结果
                                                    Message msg = new Message();
                                                    msg.what = FLAG_PAY_SUCCESS;
                                                    msg.obj = channelPayParam;
                                                    UTIL_HANDLER.sendMessage(msg);
                                                    return;
                                                case 2:

                                                    LogUtils.w(cpOrderNo + " -> 该上报结果已经记录在服务端");
                                                    //什么也不做
                                                    return;

                                                case 3:
                                                    LogUtils.w(cpOrderNo + "-> 不做处理");
                                                    //什么也不做
                                                    return;

                                                default:
                                                    break;
                                            }
                                        } else {
                                            Log.w("channel pay ==>", "返回结果为空");
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                response.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // pullCount * 1000 / 1000 equals pullCount, so the third attempt logs 3.
                        Log.w("channel pay ==>", "距离下次查询还有：" + (pullCount * 1000 / 1000) + "秒");

                        // The wait grows by one second per attempt, e.g. 5000 ms after the fifth
                        // query.
                        long l = pullCount * 1000;
                        try {
                            Thread.sleep(l);
                        } catch (InterruptedException e) {
                            // onDestroy cancelled the pool: polling stops here.
                            return;
                        }
                        pullCount++;

                    } else {
                        // Reached only on iteration 31: sends the isReport 2 report, then posts
                        // the fail message.
                        reportQueryResult(cpOrderNo, FLAG_GIVE_UP_TO_REPORT);
                        Message msg = new Message();
                        msg.what = FLAG_PAY_FAIL;
                        msg.obj = channelPayParam;
                        UTIL_HANDLER.sendMessage(msg);
                        break;
                    }
                }
            }

            // Builds the form from appId, cpOrderNo, isReport and the current time in whole
            // seconds (12345678 ms gives 12345), then uses the map that SDKDataUtils.signMapData
            // returns.
            private Map<String, String> getParams(String cpOrderNo, int isReport) {
                Map<String, String> params = new HashMap<>();
                params.put("appId", ChannelConstant.initParams.getGameId());
                params.put("cpOrderNo", cpOrderNo);
                params.put("isReport", String.valueOf(isReport));
                params.put("time", "" + System.currentTimeMillis() / 1000);
                params = SDKDataUtils.signMapData(params);
                LogUtils.d("params:" + params);
                return params;
            }

            //上报
            private void reportQueryResult(String cpOrderNo, int isReport) {
                // Sends one tagged POST and only logs its body; an IOException is printed and the
                // caller goes on regardless.
                LogUtils.d(cpOrderNo, "isReport:" + isReport);
                Response response;
                try {
                    response = ((PostFormBuilder) OkHttpUtils.post().url(QUERY_ORDER_URL).tag(QueryOrderService.this)).params(getParams(cpOrderNo, isReport)).build().execute();
                    String result;
                    result = response.body().string();
                    LogUtils.i(result);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        // The task runs on a pool thread, which it holds through synchronous execute calls and
        // sleeps until polling ends.
        mExecutorService.execute(runnable);
    }
}
