/*
 * Runs a payment for a game through a lazily created singleton. It keeps the game activity, stores
 * each order's callback and a blank result under its cpOrderNo, and launches PayContainerActivity
 * on the main thread. It then follows the game activity's lifecycle to decide whether to start
 * QueryOrderService. Callers must run initPayCenter before pay and forward onPause, onResume and
 * onDestroy; the pay state moves StartPayAct, GameActOnpause, GameActOnResume and back to
 * StateDefault.
 */
package com.talletra.sdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.talletra.sdk.common.utils.ActivityUtils;
import com.talletra.sdk.common.utils.LogUtils;
import com.talletra.sdk.common.utils.ToastUtils;
import com.talletra.sdk.pay.activity.PayContainerActivity;
import com.talletra.sdk.pay.bean.ChannelPayParam;
import com.talletra.sdk.pay.bean.ChannelPayResult;
import com.talletra.sdk.pay.constant.PayConstant;
import com.talletra.sdk.pay.inter.PayCallBack;
import com.talletra.sdk.pay.service.QueryOrderService;

import java.util.HashMap;
import java.util.Map;

public class ChannelPayCenter {

    /**
     * Cleared by onDestroy, so the next getInstance builds a fresh center with empty maps and no
     * activity, and initPayCenter must run again.
     */
    private static ChannelPayCenter   instance = null;

    private Activity     mActivity;

    private Handler      mMainThreadHandler;

    private ChannelPayParam mChannelPayParam;

    /**
     * Set at launch on the main thread; startQueryOrderInfoServices compares it with the resume
     * time and zeroes it when the gap is under two seconds.
     */
    private long  mStartPayTime =  0;

    private PayState mPayState  = PayState.StateDefault;

    /**
     * Keyed by cpOrderNo, so a second pay with the same order number replaces the earlier
     * callback; entries stay until removeOnePayCallBack runs.
     */
    private Map<String, PayCallBack> mPayCallBackMap = new HashMap<>();

    private Map<String, ChannelPayResult> mChannelPayResultMap = new HashMap<>();


    /**
     * Declaration order matters: onPause and onResume compare ordinals (StateDefault 0,
     * StartPayAct 1, GameActOnpause 2, GameActOnResume 3) to decide which lifecycle calls change
     * the state.
     */
    public enum PayState {
        StateDefault,
        StartPayAct,
        GameActOnpause,
        GameActOnResume
    }


    //单例
    public static ChannelPayCenter getInstance() {
        if (instance == null) {
            synchronized (ChannelPayCenter.class) {
                if (instance == null) {
                    instance = new ChannelPayCenter();
                }
            }
        }
        return instance;
    }


    private ChannelPayCenter() {
    }




    /**
     * 初始化支付中心参数，activity为空的话抛空指针异常
     */
    public void initPayCenter(@NonNull  Activity activity) {
        if (activity == null) {
            throw new NullPointerException("activity can not be null");
        }
        mActivity = activity;
    }



    /**
     * 开始支付
     *
     * @param channelPayParam 支付参数
     * @param payCallBack     支付返回回调
     */
    public void pay(ChannelPayParam channelPayParam, PayCallBack payCallBack) {
        LogUtils.d("pay start", "payparams:" + channelPayParam);

        if (!ActivityUtils.isActivityAlive(mActivity)) {
            LogUtils.e(mActivity == null? "mActivity 为空" : mActivity.getClass().getName() + " 已经销毁");
            return;
        }

        // 将支付参数保存到支付中心中去
        mChannelPayParam = channelPayParam;
        // mChannelPayParam was assigned before this check, so a null argument also clears the
        // param kept from an earlier pay.
        if (channelPayParam == null) {
            LogUtils.e("pay", "payParam参数为空");
            ToastUtils.showLongToast("支付参数不能为空");
            return;
        }

        //将支付回调和支付结果保存到map中去
        saveToPayCallBackMap(channelPayParam, payCallBack);
        // Both maps are filled before the launch is posted, so lookups by cpOrderNo already
        // succeed when pay returns; a null callback is stored as well.
        saveToChannelPayResultMap(channelPayParam);

        //主线程中跳出支付界面
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //保存当前的支付状态，用于游戏SDK各生命周期的接入控制
                mPayState = PayState.StartPayAct;
                // State and start time are set when the posted task runs, not when pay is called,
                // so the two-second window starts at the actual launch.
                mStartPayTime = System.currentTimeMillis();
                Log.w("channel pay ==>","mPayState 为 StartPayAct");

                PayContainerActivity.pay(mActivity, channelPayParam);
            }
        });
    }

    /**
     * 将代码块当前进到主线程中去执行
     */
    public void runOnUiThread(Runnable runnable) {
        if (runnable != null) {
            // The handler is created lazily on the main looper, and post always queues, so even a
            // call made on the main thread runs the task later rather than inline.
            if (mMainThreadHandler == null) {
                mMainThreadHandler = new Handler(Looper.getMainLooper());
            }
            mMainThreadHandler.post(runnable);
        }
    }


    /**
     * 获取支付页面中所有的activity
     */
    public String[] getPayCenterAllActivities() {
        return PayConstant.ACTIVITIES;
    }


    public PayCallBack getPayCallBackMap(String cpOrderNo) {
        return (mPayCallBackMap != null && mPayCallBackMap.containsKey(cpOrderNo)) ? mPayCallBackMap.get(cpOrderNo) : null;
    }

    public void removeOnePayCallBack(String cpOrderNo) {
        if (!TextUtils.isEmpty(cpOrderNo)) {
            if (mPayCallBackMap != null && mPayCallBackMap.containsKey(cpOrderNo)) {
                mPayCallBackMap.remove(cpOrderNo);
            }
        }
    }

    public ChannelPayResult getChannelPayResult(String cpOrderNo) {
        return (!TextUtils.isEmpty(cpOrderNo) && mChannelPayResultMap.containsKey(cpOrderNo)) ? mChannelPayResultMap.get(cpOrderNo) : null;
    }

    public void removePayResult(String cpOrderNo) {
        if (!TextUtils.isEmpty(cpOrderNo)) {
            if (mChannelPayResultMap.containsKey(cpOrderNo)) {
                mChannelPayResultMap.remove(cpOrderNo);
            }
        }

    }

    /**
     *  运行到此有两种情况：1.支付完成   2.用户直接按返回键退回游戏
     */
    public void onResume() {
        // Acts only from GameActOnpause or GameActOnResume, so a resume without a pending payment
        // is ignored; the query step then resets to StateDefault, which makes a second onResume do
        // nothing.
        if (mPayState.ordinal() >= PayState.GameActOnpause.ordinal()) {
            mPayState = PayState.GameActOnResume;
            Log.w("channel pay ==>","mPayState 为 GameActOnResume");
            startQueryOrderInfoServices();
        }
    }

    /**
     * 当游戏调起支付界面的时候会调用此处
     */
    public void onPause() {
        // Any state from StartPayAct upward becomes GameActOnpause, while from StateDefault a
        // pause changes nothing, so pauses outside a payment leave the state alone.
        if (mPayState.ordinal() >= PayState.StartPayAct.ordinal()) {
            mPayState = PayState.GameActOnpause;
            Log.w("channel pay ==>","mPayState 为 GameActOnpause");
        }
    }

    /**
     * 当游戏完全退出的时候会调用此处,停止子线程，并且销毁静态变量的实例化
     */
    public void onDestroy() {
        // The state reset and the clearing of instance come after stopService inside the try, so
        // an exception from an earlier call skips them and is only printed.
        try {
            // 当游戏退出的时候，关闭掉查询订单服务
            Intent stopIntent = new Intent(mActivity, QueryOrderService.class);
            mActivity.stopService(stopIntent);
            mPayState = PayState.StateDefault;
            instance = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 将支付回调保存到map中去
     */
    private void saveToPayCallBackMap(ChannelPayParam channelPayParam, PayCallBack payCallBack) {
        if (mPayCallBackMap == null) {
            mPayCallBackMap = new HashMap<>();
        }
        mPayCallBackMap.put(channelPayParam.getCpOrderNo(), payCallBack);
    }

    /**
     * 将支付结果保存到map中去
     */
    private void saveToChannelPayResultMap(ChannelPayParam channelPayParam) {
        if (mChannelPayResultMap == null) {
            mChannelPayResultMap = new HashMap<>();
        }

        mChannelPayResultMap.put(channelPayParam.getCpOrderNo(), new ChannelPayResult());
    }

    /**
     * 开始查询订单服务，回到游戏的时候调用
     */
    private void startQueryOrderInfoServices() {
        // Every path through this method resets the state to StateDefault, so one resume starts at
        // most one query.
        if(mPayState.ordinal() != PayState.GameActOnResume.ordinal()){
            mPayState =  PayState.StateDefault;
            Log.w("channel sdk ==>","支付状态mPayState不为GameActOnResume,重置为StateDefault");
            return;
        }
        mPayState =  PayState.StateDefault;
        Log.w("channel sdk ==>","支付状态mPayState 置为StateDefault");

        long currentFinishPayTime = System.currentTimeMillis();
        // Example: a launch at 10000 ms and a resume at 11500 ms give 1500 < 2000, so the order
        // counts as unpaid and no service starts; a resume at 12500 ms passes this check.
        if(currentFinishPayTime - mStartPayTime < 2000L){
            mStartPayTime = 0;      //支付页面跳入再到回调回来的时长小于2秒，默认为没有支付
            LogUtils.w("当前订单支付的间隔小于或等于2秒，当前的订单默认为没有支付");
            return;
        }

        if(mChannelPayParam == null){
            Log.w("channel sdk ==>","支付参数mChannelPayParam为空");
            return;
        }

        Intent intent = new Intent(mActivity, QueryOrderService.class);
        Bundle bundle = new Bundle();
        // QueryOrderService receives the whole ChannelPayParam under this key, not just the order
        // number.
        bundle.putSerializable("intent_key_cporderno", mChannelPayParam);
        intent.putExtras(bundle);
        mActivity.startService(intent);
    }


}
