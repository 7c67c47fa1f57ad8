/*
 * Requests WeChat authorization on the UI thread through the game-center dialog and passes the
 * result to the caller's listener at most once, mapping the dialog's result codes to the SDK's own
 * codes. The isReturnWXAuthorise flag is reset on each request and set by the first callback, so
 * any later callbacks from the same dialog are dropped.
 */
package com.belreza.sdk.mw;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.talletra.sdk.common.utils.LogUtils;
import com.talletra.sdk.common.utils.SDKUtils;
import com.talletra.sdk.gamecenter.ChannelGameCenter;
import com.talletra.sdk.user.wx.inter.IWXAuthorizationListener;
import com.belreza.sdk.TempSDK;
import com.belreza.sdk.bean.WithdrawBean;
import com.belreza.sdk.helper.WechatHelper;
import com.belreza.sdk.inter.IAuthorizationListener;
import com.belreza.sdk.inter.IWithdraw;
import com.belreza.sdk.inter.IWithdrawListener;

public class ChannelWithdraw implements IWithdraw {

    private Activity mActivity;
    /**
     * Reset by each requestWXAuthorise call and set by the first authorization callback that
     * follows it.
     */
    private boolean isReturnWXAuthorise;

    public ChannelWithdraw(Activity activity) {
        this.isReturnWXAuthorise = false;
        this.mActivity = activity;
    }

    @Override
    public void withdraw(WithdrawBean withdrawBean, @NonNull IWithdrawListener listener) {

    }

    @Override
    public void requestWXAuthorise(@NonNull final IAuthorizationListener authorizationListener) {
        LogUtils.w("ChannelWithdraw -> requestWXAuthorise", "申请微信授权");

        this.isReturnWXAuthorise = false;
        // Posting with a zero delay still puts the dialog on the UI thread.
        SDKUtils.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                ChannelGameCenter.showWeChatAuthorizationDialog(new IWXAuthorizationListener() {
                    @Override
                    public void authorizationResult(int code, String msg) {
                        // only the first authorization result is forwarded
                        if (isReturnWXAuthorise) {
                            LogUtils.w("已经返回授权结果了");
                            return;
                        }
                        isReturnWXAuthorise = true;
                        // Dialog code 0 is forwarded as 43 and code 1 as 42; any other code sets
                        // the flag but forwards nothing, so the listener is never called for that
                        // request.
                        switch (code) {
                            case 0:
                                authorizationListener.authorizationResult(43, msg);
                                break;
                            case 1:
                                LogUtils.w("code:" + code, "jsonMsg:" + msg);

                                int uid = TempSDK.getInstance().getUid();
                                // On success the current uid and the dialog's message go to
                                // WechatHelper before the listener is told.
                                WechatHelper.getInstance().checkWxInfo(uid, msg);

                                authorizationListener.authorizationResult(42, msg);
                                break;
                        }
                    }
                });
            }
        }, 0);
    }

    @Override
    public boolean isSupportMethod(String method) {
        // Every method name is reported as supported.
        return true;
    }
}
