/*
 * Counts the seconds the current user plays on a one-second Timer and saves the count per user id
 * in preferences. When the count reaches the report interval, it sends the count to the server.
 * The server reply decides the next step: restart counting, delete the saved count for an adult,
 * or post a dialog through the main-thread handler that offers real-name verification, exit or a
 * try-out. Verification runs through a channel identify plugin or through
 * TempAntiAddictionActivity, whose result arrives in the activity callback registered by the
 * constructor. The state field follows this flow, and the timer and lifecycle checks compare its
 * ordinal.
 */
package com.belreza.sdk.antiaddiction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.belreza.sdk.PluginFactory;
import com.belreza.sdk.TempSDK;
import com.belreza.sdk.adapter.ActivityCallbackAdapter;
import com.belreza.sdk.bean.AntiAddictionBean;
import com.belreza.sdk.bean.TempResponse;
import com.belreza.sdk.constant.TempConstants;
import com.belreza.sdk.identify.IdentifyInfo;
import com.belreza.sdk.inter.IEventStringCallBack;
import com.belreza.sdk.plugin.TempIdentify;
import com.belreza.sdk.utils.DevelopInfoUtils;
import com.belreza.sdk.utils.HttpParamsUtils;
import com.belreza.sdk.utils.JsonUtils;
import com.belreza.sdk.utils.LogUtils;
import com.belreza.sdk.utils.ReqResult;
import com.belreza.sdk.utils.RequestParams;
import com.belreza.sdk.utils.RequestTask;
import com.belreza.sdk.view.CommonDialog;

import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class TempAntiAddiction {
    /**
     * TYPE_ values are stored in mTypeIdentify so onActivityResult knows which flow started the
     * verification activity.
     */
    public static final int TYPE_IDENTIFY_PAY = 1;
    public static final int TYPE_IDENTIFY_ANTIADDICTION = 2;
    private static final int TYPE_IDENTIFY_TRY_OUT = 3;
    /**
     * Values 10001 to 10005, except 10004, are message codes for mMainHandler;
     * FLAG_MODE_NOT_TIMED_OUT is one of them even though it is public.
     */
    public static final int FLAG_MODE_NOT_TIMED_OUT = 10005;
    private static final int FLAG_EXIT_GAME = 10002;
    private static final int FLAG_REAL_NAME_OR_EXIT_GAME = 10003;
    /**
     * These four codes are compared with AntiAddictionBean.getCode(), the code inside the reply
     * data, not with the top-level response code.
     */
    private static final int REAL_NAME_AND_ADULT = 2;
    private static final int REAL_NAME_BUT_MINOR = 1;
    private static final int TOURISTS_MODE = 3;
    private static final int TOURISTS_MODE_NOT_TIMED_OUT = 4;
    /**
     * Top-level code of a TempResponse that counts as success; any other value takes the restart
     * branch.
     */
    private static final int REQUEST_SUCCESS = 0;
    /**
     * Request code for startActivityForResult; onActivityResult ignores results carrying any other
     * code.
     */
    public static final int REQUEST_REAL_NAME = 10004;
    /**
     * Checks compare this field with ordinal(), so they rely on the declaration order of
     * AntiAddictionState.
     */
    protected AntiAddictionState state = AntiAddictionState.StateDefault;
    private static TempAntiAddiction instance;
    private static final int FLAG_RESTART_TIMER = 10001;
    private Timer mTimer;
    private int mReportTime;//秒
    /**
     * Seconds counted since the last reset; the Timer thread increments it, and main-thread code
     * reads and resets it.
     */
    private int mTimes;
    private int mTypeIdentify;//区分防沉迷的三处地方，1：下单时的防沉迷。2：游戏启动时的防沉迷。3：试玩提示中的实名认证
    /**
     * Compared as a string with mLastDate using compareTo; for the zero-padded yyyy-MM-dd form
     * this order matches calendar order.
     */
    private String mCurrentDate;
    private String mLastDate;
    /**
     * Last message shown in a verify dialog, kept so a cancelled verification can show the same
     * dialog again.
     */
    private String mRealNameOrExitStr;
    private static final String SP_KEY_TIMES = "times";
    private static final String SP_KEY_DATE = "date";
    /**
     * Preferences file "UserTime", keyed by the user id as a string; each value is a JSON object
     * with the times and date keys.
     */
    private SharedPreferences sharedPreferences;
    private int mUserId;
    private Gson mGson;

    /**
     * Main-looper handler; the timer thread and the network callback post here so that dialogs and
     * startTimer run on the main thread.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case FLAG_RESTART_TIMER:
                    startTimer(mReportTime);
                    break;
                case FLAG_EXIT_GAME:
                    showAntiAddictionExitGameDialog((String) msg.obj);
                    break;
                case FLAG_REAL_NAME_OR_EXIT_GAME:
                    // Saved before showing so onActivityResult can rebuild this dialog if
                    // verification is cancelled.
                    mRealNameOrExitStr = (String) msg.obj;
                    showAntiAddictionRealNameORExitGameDialog(mRealNameOrExitStr);
                    break;
                case FLAG_MODE_NOT_TIMED_OUT://游客模式不计时
                    LogUtils.w("需要进行实名认证或试玩一下");
                    mRealNameOrExitStr = (String) msg.obj;
                    showAntiAddictionRealNameORTryOutDialog(mRealNameOrExitStr);
                    break;
            }
        }
    };

    /**
     * Preferences are opened first because the callbacks and date thread started next read or
     * write them; TempSDK must already hold the application.
     */
    private TempAntiAddiction() {
        sharedPreferences = TempSDK.getInstance().getApplication().getSharedPreferences("UserTime", Context.MODE_PRIVATE);
        setActivityCallBack();
        getCurrentDate();
    }

    /**
     * Creates the single instance on the first call; the second null check inside the lock stops
     * two threads that both saw null from each building one.
     */
    public static TempAntiAddiction getInstance() {
        if (instance == null) {
            synchronized (TempAntiAddiction.class) {
                if (instance == null) {
                    instance = new TempAntiAddiction();
                }
            }
        }
        return instance;
    }

    /**
     * Only records the interval and moves to StateInited; counting begins on the next onResume
     * (which needs mReportTime > 0) or FLAG_RESTART_TIMER message.
     */
    public void initAntiAddiction(int reportTime) {
        mReportTime = reportTime;
        state = AntiAddictionState.StateInited;
    }

    /**
     * StateReport makes onResume skip its restart and keeps stopTimer from lowering the state
     * while the request is pending.
     */
    public void reportAntiAddictionStatus(int reportTime) {
        state = AntiAddictionState.StateReport;
        Map<String, String> params = new HashMap<>();
        params.put("appId", "" + DevelopInfoUtils.getInstance().getAppID());
        params.put("channelId", "" + DevelopInfoUtils.getInstance().getCurrChannel());
        params.put("uToken", "" + TempSDK.getInstance().getUToken().getuToken());
        params.put("interval", "" + reportTime);
        // Whole seconds since the epoch.
        params.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        HttpParamsUtils.getSDKVersionParams(params);
        // The signature is computed over every other parameter, including the SDK version ones,
        // and is added last, so it does not cover itself.
        String sign = JsonUtils.reqDataMD5(params);
        params.put("sign", sign);
        final String url = TempSDK.getInstance().getURL(TempConstants.KEY_ANTIADDICTION_URL);
        LogUtils.w("reportAntiAddictionStatus -> requestResult", url);
        RequestParams reqParams = new RequestParams(params, url);
        RequestTask requestTask = new RequestTask(new ReqResult() {
            @Override
            public void requestResult(String result) {
                LogUtils.w("reportAntiAddictionStatus -> requestResult", result);
                // Every reply clears the count and the timer first, so whichever branch follows,
                // the next interval counts from zero.
                resetTimerTask();
                if (TextUtils.isEmpty(result)) {
                    LogUtils.e("reportAntiAddictionStatus -> requestResult", "result is null,重新开始倒计时");
                    // Returning to StateInited is required: startTimer ignores any state at or
                    // above StateTimerRunning, and StateReport would block the restart.
                    state = AntiAddictionState.StateInited;
                    mMainHandler.sendEmptyMessage(FLAG_RESTART_TIMER);
                } else {
                    if (mGson == null) {
                        mGson = new Gson();
                    }
                    // TypeToken keeps the generic argument so Gson builds AntiAddictionBean for
                    // the data field instead of a generic map.
                    Type type = new TypeToken<TempResponse<AntiAddictionBean>>() {
                    }.getType();
                    TempResponse<AntiAddictionBean> tempResponse = null;
                    try {
                        tempResponse = mGson.fromJson(result, type);
                    } catch (JsonParseException e) {
                        // A parse failure leaves tempResponse null, which sends it to the restart
                        // branch below.
                        e.printStackTrace();
                    }
                    if (tempResponse != null && tempResponse.getCode() == REQUEST_SUCCESS && tempResponse.getData() != null) {
                        AntiAddictionBean antiAddictionBean = tempResponse.getData();
                        // The cases that return leave state at StateReport, except the adult case.
                        // The timer then stays stopped until a dialog button or verification
                        // result sets StateInited and posts a restart.
                        switch (antiAddictionBean.getCode()) {
                            case REAL_NAME_BUT_MINOR:
                                LogUtils.w("reportAntiAddictionStatus -> requestResult", "当前用户是已实名制但未成年,且已触发防沉迷，客户端进行提示并做下线处理");
                                Message msg = new Message();
                                msg.what = FLAG_EXIT_GAME;
                                msg.obj = antiAddictionBean.getMsg();
                                mMainHandler.sendMessage(msg);
                                return;
                            case REAL_NAME_AND_ADULT:
                                LogUtils.w("reportAntiAddictionStatus -> requestResult", "当前用户是已实名制且成年,客户端可以去掉定时上报时长功能");
                                // Deletes this user's saved count and clears the timer. Setting
                                // StateInited lets the next onResume start counting again.
                                deleteTime();
                                state = AntiAddictionState.StateInited;
                                return;
                            // Code 0 and any code not listed here reach the restart below; for
                            // example, a reply with code 0 and data code 0 starts a new interval
                            // at zero.
                            case 0:
                                Log.w("temp sdk ==> ", "reportAntiAddictionStatus -> requestResult -> 重新开始定时器");
                                break;
                            case TempAntiAddiction.TOURISTS_MODE:
                                msg = new Message();
                                msg.what = FLAG_REAL_NAME_OR_EXIT_GAME;
                                msg.obj = antiAddictionBean.getMsg();
                                mMainHandler.sendMessage(msg);
                                return;
                            case TempAntiAddiction.TOURISTS_MODE_NOT_TIMED_OUT:
                                msg = new Message();
                                msg.what = FLAG_MODE_NOT_TIMED_OUT;
                                msg.obj = antiAddictionBean.getMsg();
                                mMainHandler.sendMessage(msg);
                                return;
                        }
                        state = AntiAddictionState.StateInited;
                        mMainHandler.sendEmptyMessage(FLAG_RESTART_TIMER);
                    } else {
                        // A non-success code, a body that is not the expected JSON or a success
                        // without data restarts the timer, as an empty reply does.
                        LogUtils.e(url, String.valueOf(tempResponse));
                        state = AntiAddictionState.StateInited;
                        mMainHandler.sendEmptyMessage(FLAG_RESTART_TIMER);
                    }
                }
            }
        });
        requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, reqParams);
    }

    /**
     * Pausing lowers the state only while it is below StateReport, so a pending report keeps
     * StateReport.
     */
    public void stopTimer() {
        Log.w("temp sdk ==> ", "暂停防沉迷定时器");
        if (state.ordinal() < AntiAddictionState.StateReport.ordinal()) {
            state = AntiAddictionState.StateTimerStop;
        }
        // saveTime must come before resetTimerTask, because the reset zeroes mTimes and saveTime
        // skips a zero count.
        saveTime();
        resetTimerTask();
    }

    public void goToIdentifyActivity(int type) {
        LogUtils.w("使用Temp sdk的防沉迷");
        // Recorded before the activity starts so onActivityResult can choose between showing the
        // dialog again and restarting the timer.
        mTypeIdentify = type;
        // Counting pauses and progress is saved while the verification screen is open.
        stopTimer();
        TempSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Activity activity = TempSDK.getInstance().getContext();
                Intent intent = new Intent(activity, TempAntiAddictionActivity.class);
                intent.putExtra("url", TempSDK.getInstance().getURL(TempConstants.KEY_REALNAME_URL));
                intent.putExtra("fcmType", 3);
                // Started from the current activity with REQUEST_REAL_NAME, so the result returns
                // through the callback from setActivityCallBack.
                activity.startActivityForResult(intent, REQUEST_REAL_NAME);
            }
        });
    }

    private void startTimer(int reportTime) {
        // Running or reporting states reject a second start, so repeated FLAG_RESTART_TIMER
        // messages never schedule two tasks on one count.
        if (state.ordinal() >= AntiAddictionState.StateTimerRunning.ordinal()) {
            Log.w("temp sdk ==> ", "防沉迷正在进行");
        } else {
            // A null timer means the previous one was reset, so the saved count is reloaded. For
            // example, onStop at 95 seconds saves 95, and onResume reads 95 back and continues
            // from there.
            if (mTimer == null) {
                mTimer = new Timer();
                getCacheTime();
            }
            // A count restored from preferences can reach the interval: the save at the report tick
            // stores reportTime itself. The task reports only when mTimes equals reportTime
            // exactly, so a value at or above it would never trigger; counting restarts from 0
            // instead.
            if (mTimes >= reportTime) {
                mTimes = 0;
            }
            // mReportTime falls back to 1200 seconds (20 minutes) when 0; the task created next
            // receives reportTime as it was passed in.
            mReportTime = reportTime == 0 ? 20 * 60 : reportTime;
            // 30 is the save period in ticks.
            TimerTask timerTask = createTimerTask(mTimer, 30, reportTime);
            try {
                // First tick runs at once, then one every 1000 ms. Timer.schedule throws
                // IllegalStateException on a cancelled Timer; the catch then builds a new Timer
                // and schedules the task again.
                mTimer.schedule(timerTask, 0, 1000);
            } catch (Exception e) {
                e.printStackTrace();
                mTimer = new Timer();
                mTimer.schedule(timerTask, 0, 1000);
            }
            state = AntiAddictionState.StateTimerRunning;
        }
    }

    /**
     * The task receives the Timer it runs on so it can cancel that Timer at the report tick. For
     * example, with reportTime 600 it saves at ticks 30, 60 … 600 and reports at 600.
     */
    private TimerTask createTimerTask(final Timer timer, final int saveTime, final int reportTime) {
        return new TimerTask() {
            @Override
            public void run() {
                mTimes++;
                Log.w("temp sdk ==> ", "TempAntiAddiction 数据统计:" + mTimes);
                // With saveTime 30 and one tick per second, progress is written every 30 seconds,
                // so a killed process loses at most 29 seconds. The report tick is saved too, so the
                // count reloaded after the report is the full interval, which startTimer resets.
                if (mTimes % saveTime == 0 || mTimes == reportTime) {//每saveTime秒及上报时保存一次数据
                    saveTime();
                }
                if (mTimes == reportTime) {//统计到的时间达到上报时间时取消定时器并上报
                    // Cancel stops further ticks before reporting. reportAntiAddictionStatus then
                    // runs on the Timer thread, and its request runs on the AsyncTask pool.
                    timer.cancel();
                    reportAntiAddictionStatus(mTimes);
                }
            }
        };
    }

    /**
     * With no token, mTimes and mUserId keep their previous values.
     */
    private void getCacheTime() {
        if (TempSDK.getInstance().getUToken() == null) {
            LogUtils.w("当前 token 为空");
        } else {
            // The uid sets the preference key for later saves and deletes, so it must be loaded
            // before saveTime or deleteTime writes.
            mUserId = TempSDK.getInstance().getUToken().getUid();
            String dateData = sharedPreferences.getString(mUserId + "", null);
            LogUtils.w("getCacheTime", "mUserId:" + mUserId, "time data:" + dateData);
            if (TextUtils.isEmpty(dateData)) {
                mTimes = 0;
                mLastDate = null;
            } else {
                try {
                    JSONObject dateJson = new JSONObject(dateData);
                    // saveTime writes the count as a string, so it is read back with getString and
                    // then converted to a number.
                    mTimes = dateJson.has(SP_KEY_TIMES) ? Integer.valueOf(dateJson.getString(SP_KEY_TIMES)) : 0;
                    // A missing date becomes "", and any non-empty current date compares greater
                    // than "", so such a count is reset.
                    mLastDate = dateJson.has(SP_KEY_DATE) ? dateJson.getString(SP_KEY_DATE) : "";
                    // A count saved on an earlier day is reset, as getCurrentDate does.
                    if (mCurrentDate != null && mCurrentDate.compareTo(mLastDate) > 0) {
                        mTimes = 0;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mTimes = 0;
                    mLastDate = null;
                }
            }
        }
    }

    private void deleteTime() {
        // Only this user's key is removed; commit writes it at once, before the presence check in
        // the log line.
        if (sharedPreferences.contains(mUserId + "")) {//已成年，删掉缓存的时长数据
            sharedPreferences.edit().remove(mUserId + "").commit();
            LogUtils.w("mUserid:" + mUserId, "has data ? " + sharedPreferences.contains("" + mUserId));
        }
        resetTimerTask();
    }

    private void setActivityCallBack() {
        LogUtils.w(TempAntiAddiction.class.getSimpleName(), "setActivityCallBack -> onResume，onStop,onActivityResult");
        TempSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onResume() {
                LogUtils.w("temp sdk ==> ", "TempAntiAddiction -> ActivityCallBack -> onResume");
                // Restarts only when initialised (not StateDefault), with a positive interval, and
                // not while a report is pending.
                if (state.ordinal() >= AntiAddictionState.StateInited.ordinal()) {
                    if (mReportTime > 0) {
                        Log.w("temp sdk ==> ", "onResume -> startTimer,state:" + state);
                        if (state.ordinal() < AntiAddictionState.StateReport.ordinal()) {
                            mMainHandler.sendEmptyMessage(FLAG_RESTART_TIMER);
                        }
                    }
                }
                super.onResume();
            }

            @Override
            public void onStop() {
                LogUtils.w("temp sdk ==> ", "TempAntiAddiction -> ActivityCallBack -> onStop");
                // Leaving the screen pauses counting and saves the count so far.
                stopTimer();
                super.onStop();
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (REQUEST_REAL_NAME == requestCode) {
                    LogUtils.w(requestCode, resultCode, data);
                    // A cancelled check started from the anti-addiction or the try-out dialog shows
                    // that dialog again with the last message; one started from an order restarts
                    // the timer instead.
                    if (Activity.RESULT_OK != resultCode) {
                        TempSDK.getInstance().runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mTypeIdentify == TempAntiAddiction.TYPE_IDENTIFY_ANTIADDICTION) {
                                    showAntiAddictionRealNameORExitGameDialog(mRealNameOrExitStr);
                                } else if (mTypeIdentify == TYPE_IDENTIFY_TRY_OUT) {
                                    showAntiAddictionRealNameORTryOutDialog(mRealNameOrExitStr);
                                } else {
                                    Log.w("temp sdk ==> ", "onActivityResult-> 由下单触发的实名认证，用户没有实名，需要重启定时器");
                                    state = AntiAddictionState.StateInited;
                                    mMainHandler.sendEmptyMessage(FLAG_RESTART_TIMER);
                                }
                            }
                        });
                    } else {
                        // Missing data or a missing extra counts as not adult.
                        boolean isAdult = false;
                        if (data != null) {
                            isAdult = data.getBooleanExtra("isAdult", false);//  false:未成年
                        }
                        if (!isAdult) {//未成年
                            LogUtils.w("实名认证成功,是未成年，重新启动倒计时");
                            state = AntiAddictionState.StateInited;
                            mMainHandler.sendEmptyMessage(FLAG_RESTART_TIMER);
                        } else {
                            // For an adult, the JSON {"isRealName":true,"isAdult":true} goes to
                            // TempIdentify, and the timer is not restarted here.
                            JSONObject object = new JSONObject();
                            try {
                                object.put("isRealName", true);
                                object.put("isAdult", isAdult);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            LogUtils.w("TempIdentify -> noticeChannelIdentifyInfo", object.toString());
                            TempIdentify.getInstance().noticeChannelIdentifyInfo(object.toString());
                            if (isAdult) {
                                LogUtils.w("实名认证成功,是成年");
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs on its own thread because a connection must not be opened on the main thread. The date
     * from getIdentifyInfo wins; the Date header of the HTTP response is only the fallback. With
     * neither, mCurrentDate stays unset. The count is reset here when the cache is already loaded,
     * and in getCacheTime when it is loaded later.
     */
    private void getCurrentDate() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // If mLastDate is still null, because the cache is not loaded yet or nothing
                    // was saved, the count is zeroed; getCacheTime later loads the saved count and
                    // runs the date check itself.
                    IdentifyInfo identifyInfo = TempSDK.getInstance().getIdentifyInfo();
                    mCurrentDate = identifyInfo != null ? identifyInfo.getDateString() : null;
                    if (mCurrentDate == null || TextUtils.isEmpty(mCurrentDate)) {
                        URLConnection uc = new URL("http://www.baidu.com").openConnection();
                        uc.connect();
                        // getDate returns the Date header in milliseconds, or 0 when it is absent;
                        // the date is formatted in the device's default time zone.
                        mCurrentDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(uc.getDate()));
                    }
                    LogUtils.d("mCurrentDate -> 日期：" + mCurrentDate, "lastDate -> 日期：" + mLastDate);
                    if (mLastDate == null || mCurrentDate.compareTo(mLastDate) > 0) {//当前日期大于上次登陆日期，时间置0
                        mTimes = 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * Single-button dialog that cannot be cancelled. It is used for the minor timeout reply and,
     * with empty text, for channel result 39; confirming sets StateInited and hands exit to
     * TempSDK.
     */
    private void showAntiAddictionExitGameDialog(String content) {
        CommonDialog commonDialog = new CommonDialog(TempSDK.getInstance().getContext());
        commonDialog.setTitleText("游戏防沉迷提示");
        commonDialog.setContentText(content);
        commonDialog.setCancelable(false);
        commonDialog.setConfirmText("退出游戏");
        commonDialog.setConfirmClickListener(new CommonDialog.OnMessageTipClickListener() {
            @Override
            public void onClick(CommonDialog dialog) {
                dialog.dismissWithAnimation();
                state = AntiAddictionState.StateInited;
                TempSDK.getInstance().onExitResult();
            }
        });
        commonDialog.show();
    }

    /**
     * Offers exit or verification. The channel plugin is used only when plugin 7 is supported and
     * TempIdentify supports "realNameAuthentication"; otherwise the SDK activity opens with
     * TYPE_IDENTIFY_ANTIADDICTION.
     */
    public void showAntiAddictionRealNameORExitGameDialog(String content) {
        CommonDialog commonDialog = new CommonDialog(TempSDK.getInstance().getContext());
        commonDialog.setTitleText("游戏防沉迷提示");
        commonDialog.setContentText(content);
        commonDialog.setCancelable(false);
        commonDialog.setCancelText("退出游戏");
        commonDialog.setCancelClickListener(new CommonDialog.OnMessageTipClickListener() {
            @Override
            public void onClick(CommonDialog dialog) {
                dialog.dismissWithAnimation();
                state = AntiAddictionState.StateInited;
                TempSDK.getInstance().onExitResult();
            }
        });
        commonDialog.setConfirmText("实名认证");
        commonDialog.setConfirmClickListener(new CommonDialog.OnMessageTipClickListener() {
            @Override
            public void onClick(CommonDialog dialog) {
                dialog.dismissWithAnimation();
                if (PluginFactory.getInstance().isSupportPlugin(7)
                        && TempIdentify.getInstance().isSupport("realNameAuthentication")) {
                    LogUtils.w("使用渠道sdk的防沉迷");
                    TempIdentify.getInstance().realNameAuthentication(new IEventStringCallBack() {
                        @Override
                        public void onResult(int code, String msg) {
                            LogUtils.w("实名认证结果：", "code:" + code, "msg:" + msg);
                            // Results 37 and 38 restart counting, 36 only logs, and 39 shows the
                            // exit dialog. Any other code does nothing, so the state is unchanged
                            // and no restart is posted.
                            switch (code) {
                                case 36://36 意味着 实名认证成功， 成年人
                                    Log.w("temp sdk ==> ", "渠道实名认证成功，当前是成年人，继续游戏");
                                    break;
                                case 37://37 意味着 实名认证成功， 未成年人
                                    Log.w("temp sdk ==> ", "渠道实名认证成功，当前是未成年人，继续游戏，重新启动倒计时");
                                    state = AntiAddictionState.StateInited;
                                    mMainHandler.sendEmptyMessage(FLAG_RESTART_TIMER);
                                    break;
                                case 38:
                                    Log.w("temp sdk ==> ", "渠道实名认证失败，继续游戏，重新启动倒计时");
                                    state = AntiAddictionState.StateInited;
                                    mMainHandler.sendEmptyMessage(FLAG_RESTART_TIMER);
                                    break;
                                case 39://39 意味着 实名认证失败
                                    Log.w("temp sdk ==> ", "渠道实名认证失败，需要退出游戏");
                                    showAntiAddictionExitGameDialog("");
                                    break;
                            }
                        }
                    });
                } else {
                    goToIdentifyActivity(TYPE_IDENTIFY_ANTIADDICTION);
                }
            }
        });
        commonDialog.show();
    }

    /**
     * Same verification path as the exit dialog, but the cancel button starts a try-out, and the
     * activity fallback passes TYPE_IDENTIFY_TRY_OUT.
     */
    public void showAntiAddictionRealNameORTryOutDialog(String content) {
        CommonDialog commonDialog = new CommonDialog(TempSDK.getInstance().getContext());
        commonDialog.setTitleText("游戏防沉迷提示");
        commonDialog.setContentText(content);
        commonDialog.setCancelable(false);
        commonDialog.setCancelText("试玩一下");
        commonDialog.setCancelBtnColor(true);
        commonDialog.setCancelClickListener(new CommonDialog.OnMessageTipClickListener() {
            @Override
            public void onClick(CommonDialog dialog) {
                // Setting StateInited is what lets startTimer accept the restart; left at
                // StateReport, the message would be ignored.
                state = AntiAddictionState.StateInited;
                Log.w("temp sdk ==> ", "用户选择试玩一下，开启倒计时！");
                mMainHandler.sendEmptyMessage(FLAG_RESTART_TIMER);
                dialog.dismissWithAnimation();
            }
        });
        commonDialog.setConfirmText("实名认证");
        commonDialog.setConfirmClickListener(new CommonDialog.OnMessageTipClickListener() {
            @Override
            public void onClick(CommonDialog dialog) {
                dialog.dismissWithAnimation();
                if (PluginFactory.getInstance().isSupportPlugin(7)
                        && TempIdentify.getInstance().isSupport("realNameAuthentication")) {
                    LogUtils.w("使用渠道sdk的防沉迷");
                    TempIdentify.getInstance().realNameAuthentication(new IEventStringCallBack() {
                        @Override
                        public void onResult(int code, String msg) {
                            LogUtils.w("实名认证结果：", "code:" + code, "msg:" + msg);
                            // The handling of each code matches the exit-or-verify dialog: 37 and
                            // 38 restart counting, 36 only logs, 39 shows the exit dialog.
                            switch (code) {
                                case 36://36 意味着 实名认证成功， 成年人
                                    Log.w("temp sdk ==> ", "渠道实名认证成功，当前是成年人，继续游戏");
                                    break;
                                case 37://37 意味着 实名认证成功， 未成年人
                                    Log.w("temp sdk ==> ", "渠道实名认证成功，当前是未成年人，继续游戏，重新启动倒计时");
                                    state = AntiAddictionState.StateInited;
                                    mMainHandler.sendEmptyMessage(FLAG_RESTART_TIMER);
                                    break;
                                case 38:
                                    Log.w("temp sdk ==> ", "渠道实名认证失败，继续游戏，重新启动倒计时");
                                    state = AntiAddictionState.StateInited;
                                    mMainHandler.sendEmptyMessage(FLAG_RESTART_TIMER);
                                    break;
                                case 39://39 意味着 实名认证失败
                                    Log.w("temp sdk ==> ", "渠道实名认证失败，需要退出游戏");
                                    showAntiAddictionExitGameDialog("");
                                    break;
                            }
                        }
                    });
                } else {
                    goToIdentifyActivity(TYPE_IDENTIFY_TRY_OUT);
                }
            }
        });
        commonDialog.show();
    }

    /**
     * Nulling mTimer, not just cancelling it, makes the next startTimer create a new Timer and
     * reload the saved count.
     */
    private void resetTimerTask() {
        mTimes = 0;
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = null;
    }

    private void saveTime() {
        // A zero count is never written, so a count just reset by resetTimerTask cannot overwrite
        // saved progress.
        if (mTimes == 0) {
            LogUtils.w("saveTime", "times == 0, 不保存");
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                // The stored value looks like {"times":"95","date":mCurrentDate}. A null
                // mCurrentDate leaves out the date key, because org.json drops null values, and
                // getCacheTime reads that back as "".
                jsonObject.put(SP_KEY_TIMES, mTimes + "");
                jsonObject.put(SP_KEY_DATE, mCurrentDate);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String dateStr = jsonObject.toString();
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(mUserId + "", dateStr);
            // commit writes synchronously; at save ticks this runs on the Timer thread.
            editor.commit();
            LogUtils.w("saveTime success", "userId:" + mUserId, "dataStr:" + dateStr);
        }
    }

    /**
     * Constants are in lifecycle order, and the ordinal() comparisons in startTimer, stopTimer and
     * onResume depend on it, so inserting or reordering changes those checks.
     */
    public enum AntiAddictionState {
        StateDefault,//默认状态
        StateInited,//初始化完毕
        StateTimerStop,//定时器暂停状态
        StateTimerRunning,//定时器计时状态
        StateReport;//上报状态
    }
}
