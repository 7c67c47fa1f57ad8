/*
 * Process-wide entry point for launching payment: initPayCenter must store a live activity before
 * pay, which then opens the payment container activity on the main thread. It also keeps a small
 * PayState machine that the host's onPause and onResume calls advance, and onDestroy discards the
 * whole singleton.
 */
package com.belreza.sdk.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.belreza.sdk.pay.activity.PayContainerActivity;
import com.belreza.sdk.pay.bean.TempPayParam;
import com.belreza.sdk.utils.ActivityUtils;
import com.belreza.sdk.utils.LogUtils;

/**
 * @ClassName: TempPayCenter
 * @Description: 支付入口
 */
public class TempPayCenter {

    /**
     * 单例
     */
    private static TempPayCenter instance = null;
    /**
     * pay param
     */
    private TempPayParam mTempPayParam;

    /**
     * Set to the launch moment when the payment screen is opened.
     */
    private long mStartPayTime = 0;

    private Activity mActivity;

    private Handler mMainThreadHandler;
    private TempPayCenter() {
    }


    public static TempPayCenter getInstance() {
        if (instance == null) {
            synchronized (TempPayCenter.class) {
                if (instance == null) {
                    instance = new TempPayCenter();
                }
            }
        }

        return instance;
    }

    public void initPayCenter(@NonNull Activity context)
    {
        if(context == null)
        {
            throw new NullPointerException("activity can not be null");
        }

        mActivity = context;
    }

    public void pay(final TempPayParam tempPayParam)
    {
        LogUtils.d("pay start", "payparams:" + tempPayParam);

        // Without a stored, live activity the request is only logged and dropped; nothing is shown
        // to the user.
        if(!ActivityUtils.isActivityAlive(mActivity))
        {
            if(mActivity == null){
                LogUtils.e("mActivity 为空");
            }else{
                LogUtils.e(mActivity.getClass().getName() + " 已经销毁");
            }
        }
        else
        {
            // Stored before the null check, so a null request still replaces the previous
            // parameters.
            mTempPayParam = tempPayParam;
            if (tempPayParam == null)
            {
                LogUtils.e("pay", "payParam参数为空");
                Toast.makeText(mActivity, "支付参数不能为空", Toast.LENGTH_LONG).show();
            }
            else
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run() {
                        mPayState = PayState.StartPayAct;
                        mStartPayTime = System.currentTimeMillis();
                        Log.w("temp pay ==>", "mPayState 为 StartPayAct");
                        PayContainerActivity.pay( mActivity, tempPayParam);
                    }
                });
            }
        }
    }

    /**
     * Always posts, even when already on the main thread, so the runnable runs after the current
     * message; null runnables are ignored and the main-looper Handler is created on first use.
     */
    public void runOnUiThread(Runnable runnable) {
        if (runnable != null) {
            if (mMainThreadHandler == null) {
                mMainThreadHandler = new Handler(Looper.getMainLooper());
            }
            mMainThreadHandler.post(runnable);
        }
    }


    /**
     * 支付状态
     */
    public enum PayState
    {
        StateDefault,           // 默认状态
        StartPayAct,            // 开始拉取支付界面，支付中
        GameActOnpause,         // 游戏处于后台中
        /**
         * Declaration order matters: onPause and onResume compare ordinals, so reordering these
         * constants changes which transitions happen.
         */
        GameActOnResume
    }

    private PayState mPayState  = PayState.StateDefault;
    public String[] getPayCenterAllActivities()
    {
        return PayConstant.ACTIVITIES;
    }

    public void onResume()
    {
        // Only a paused or already resumed state moves to GameActOnResume; StateDefault and
        // StartPayAct are left as they are.
        if(mPayState.ordinal() >= PayState.GameActOnpause.ordinal())
        {
            mPayState = PayState.GameActOnResume;
            Log.w("temp pay ==>", "mPayState 为 GameActOnResume");
        }
    }

    public void onPause()
    {
        // Any state from StartPayAct on becomes GameActOnpause, so a typical payment goes
        // StartPayAct, GameActOnpause, GameActOnResume, while pausing with no payment started
        // leaves StateDefault.
        if(mPayState.ordinal() >= PayState.StartPayAct.ordinal())
        {
            mPayState = PayState.GameActOnpause;
            Log.w("temp pay ==>", "mPayState 为 GameActOnpause");
        }
    }

    public void onDestroy()
    {
        try
        {
            mPayState = PayState.StateDefault;
            // Clearing the singleton drops the stored activity, parameters and handler; the next
            // getInstance returns a fresh center that needs initPayCenter again.
            instance = null;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }
}
