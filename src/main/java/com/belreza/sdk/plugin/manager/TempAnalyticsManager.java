/*
 * Sends advertising analytics events for login, registration and retention through TempAnalytics.
 * A login is forwarded at once. A registration is forwarded and then followed by up to two
 * delayed, signed queries to the advert URL, which run on a shared single-thread executor. The
 * first reply with code 0 and data.status 1 reports login and createRole where they are supported,
 * then shuts that executor down, so the next registration has to build a new executor before
 * queuing. Retention is forwarded only for days 1 and 7.
 */
package com.belreza.sdk.plugin.manager;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.belreza.sdk.TempSDK;
import com.belreza.sdk.constant.TempConstants;
import com.belreza.sdk.plugin.TempAnalytics;
import com.belreza.sdk.utils.JsonUtils;
import com.belreza.sdk.utils.LogUtils;
import com.belreza.sdk.utils.ReqResult;
import com.belreza.sdk.utils.RequestParams;
import com.belreza.sdk.utils.RequestTask;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class TempAnalyticsManager {

    /**
     * Created lazily by getInstance and then kept; the constructor is private, so this is the only
     * instance.
     */
    private static TempAnalyticsManager instance;

    /**
     * A single worker, so the polling runs of several registrations queue and run one after
     * another instead of overlapping; a status 1 reply shuts it down and initSingleThread rebuilds
     * it.
     */
    private ExecutorService mExecutorService;

    /**
     * The check outside the lock skips locking once the instance exists; the check inside stops
     * two threads that both saw null from each building an instance.
     */
    public static TempAnalyticsManager getInstance() {
        if (instance == null) {
            synchronized (TempAnalyticsManager.class) {
                if (instance == null) {
                    instance = new TempAnalyticsManager();
                }
            }
        }
        return instance;
    }

    private TempAnalyticsManager () {
        initSingleThread();
    }

    private void initSingleThread() {
        // An executor cannot be restarted after shutdown(), so a shut-down one is replaced; a live
        // one is kept.
        if (mExecutorService == null || mExecutorService.isShutdown()) {
            mExecutorService = Executors.newSingleThreadExecutor();
        }
    }

    /**
     * 根据是否为注册上报注册或登录事件
     */
    public void analyticsRegisterAndLogin(final int uid, final String uToken, final boolean isRegister, final long times) {
        LogUtils.w("开始检查广告数据统计接口", "uid:" + uid, "uToken:" + uToken, "isRegister:" + isRegister, "times:" + times);
        // false means a login: only the login event is sent, with the uid as a decimal string, and
        // no polling runs.
        if (!isRegister) {
            //若为false则为登录事件
            LogUtils.w("不是注册，只上报登录");
            TempAnalytics.getInstance().login(uid + "");
        } else {
            //若为true则为注册事件
            TempAnalytics.getInstance().register(uid + "");
            //注册成功后，按递增的间隔最多查询2次，判断是否能够上报数据给广告商，可上报时关闭线程
            initSingleThread();
            // The executor is rebuilt first because an earlier status 1 reply may have shut it
            // down, and execute on a shut-down executor throws RejectedExecutionException.
            mExecutorService.execute(getRequestRunnable(uid, uToken, times));
        }
    }

    /**
     * Each call gets its own reported flag, so the replies of one registration never stop the
     * queries of another.
     */
    private Runnable getRequestRunnable(final int uid, final String uToken, final long times) {
        // Set by the first reply with status 1: later queries are not sent and their replies
        // report nothing.
        final AtomicBoolean reported = new AtomicBoolean(false);
        return new Runnable() {
            @Override
            public void run() {
                // Waits grow linearly. With times = 3000 the first query goes out after 3 s and
                // the second 6 s later, 9 s from the start. An interrupt is swallowed and the
                // query is sent anyway, unless an earlier reply already answered status 1.
                for (int i = 0; i < 2; i++) {
                    try {
                        LogUtils.w("睡眠的时长：" + (times * (i + 1)));
                        Thread.sleep(times * (i + 1));
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (reported.get()) {
                        break;
                    }

                    // The request carries type "1", the user token and the current Unix time in
                    // seconds; the sign is computed over these three before it is added, so it
                    // does not cover itself.
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("type", "1");
                    params.put("uToken", uToken);
                    params.put("time", "" + (System.currentTimeMillis() / 1000));

                    String sign = JsonUtils.reqDataMD5(params);
                    params.put("sign", sign);

                    String url = TempSDK.getInstance().getURL(TempConstants.KEY_ADV_URL);

                    // Copy of the loop index that the callback can capture, used only to tag the
                    // log lines of query 0 or 1.
                    final int tempI = i;
                    LogUtils.w("第" + tempI + " 次查询", "params:" + params, "url:" + url);

                    RequestParams requestParams = new RequestParams(params, url);
                    RequestTask requestTask = new RequestTask(TempSDK.getInstance().getContext(), false, new ReqResult() {
                        @Override
                        public void requestResult(String result) {
                            LogUtils.w("第" + tempI + " 次查询", "result:" + result);

                            // Null or empty replies are ignored. A reply without code, with a code
                            // other than 0, or without data.status reports nothing. A missing or
                            // non-object data makes getJSONObject throw, and that is caught below.
                            if (!TextUtils.isEmpty(result)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    if (jsonObject.has("code")) {
                                        int code = jsonObject.getInt("code");
                                        if (code == 0) {
                                            JSONObject data = jsonObject.getJSONObject("data");
                                            if (data.has("status")) {
                                                int status = data.getInt("status");
                                                switch (status) {
                                                    case 1:
                                                        // getAndSet lets only one reply win even if both
                                                        // replies are handled at once; a later status 1
                                                        // reply does nothing.
                                                        if (reported.getAndSet(true)) {
                                                            break;
                                                        }
                                                        // Each event is sent only if the analytics plugin
                                                        // says it supports it; createRole is passed an empty
                                                        // string.
                                                        if (TempAnalytics.getInstance().isSupport("login")) {
                                                            TempAnalytics.getInstance().login(uid + "");
                                                        }

                                                        if (TempAnalytics.getInstance().isSupport("createRole")) {
                                                            TempAnalytics.getInstance().createRole("");
                                                        }

                                                        // shutdown() does not interrupt the loop already
                                                        // running; the loop stops at its next query. The
                                                        // next registration gets a new executor.
                                                        if (mExecutorService != null) {
                                                            mExecutorService.shutdown();
                                                        }
                                                        break;
                                                    default:
                                                        LogUtils.w("status 不为1，不做任何处理");
                                                        break;
                                                }
                                            }
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    // Sent on the shared AsyncTask thread pool, so the loop does not wait for the
                    // reply, and the second query may go out before the first reply has been
                    // handled.
                    requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestParams);
                }
            }
        };
    }

    /**
     * 留存回调
     */
    public void retained(final int day) {
        try {
            LogUtils.w("当前用户留存时间：", String.format("第%s天", day));
            // Only days 1 and 7 reach TempAnalytics.retained; day 0 and every other day only log a
            // warning. Exceptions from the analytics call are caught and printed, so this method
            // does not throw to its caller.
            switch (day) {
                case 0:
                    Log.w("temp sdk ==> ", "无须触发广告sdk的留存事件");
                    break;
                case 1:
                    TempAnalytics.getInstance().retained(day);
                    break;
                case 7:
                    TempAnalytics.getInstance().retained(day);
                    break;
                default:
                    Log.w("temp sdk ==> ", String.format("当前无须统计%d日的留存事件", day));
                    break;
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

}
