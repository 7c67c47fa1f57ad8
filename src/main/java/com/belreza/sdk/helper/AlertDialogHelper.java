/*
 * Shows two SDK dialogs built on CommonDialog. One is an API-error notice that ends the process
 * when confirmed. The other is an exit confirmation whose confirm action the caller can supply.
 */
package com.belreza.sdk.helper;

import android.text.TextUtils;
import android.util.Log;

import com.belreza.sdk.TempSDK;
import com.belreza.sdk.utils.LogUtils;
import com.belreza.sdk.utils.TempCheckUtils;
import com.belreza.sdk.view.CommonDialog;

/**
 * 对话框的辅助类
 */

public class AlertDialogHelper {

    // 执行api接口中的回调方法执行错误的情况，根据各渠道的情况来判断是否弹出这个对话框
    public static void apiError(final String title, final String errorMsg) {
        LogUtils.w("title:"+title,"errorMsg:"+errorMsg);
        // When TempCheckUtils reports that the channel needs no dialog, the method only logs and
        // returns.
        if (!TempCheckUtils.showApiCheckDialog()) {
            Log.w("temp sdk ==> ", "当前渠道不需要api错误的对话框提示");
            return;
        }
        // The dialog is posted through TempSDK.runOnMainThread. Any exception while building or
        // showing it is printed and dropped.
        TempSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    new CommonDialog(TempSDK.getInstance().getContext())
                            .setTitleText(TextUtils.isEmpty(title) ? "温馨提示" : title)
                            .setContentText(errorMsg)
                            .setConfirmText("确定")
                            .setConfirmClickListener(new CommonDialog.OnMessageTipClickListener() {
                                @Override
                                public void onClick(CommonDialog dialog) {
                                    dialog.dismissWithAnimation();
                                    // Confirming ends the process with exit code 0 right after the
                                    // dismiss animation starts.
                                    System.exit(0);
                                }
                            })
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 游戏退出对话框
     *
     * @param title
     * @param onClickListener 确定按钮的回调，为空时使用默认的退出处理
     */
    public static void exitDialog(String title, CommonDialog.OnMessageTipClickListener onClickListener) {
        // Unlike apiError, this builds and shows the dialog on the calling thread and skips the
        // channel check.
        CommonDialog commonDialog = new CommonDialog(TempSDK.getInstance().getContext());
        commonDialog.setTitleText(TextUtils.isEmpty(title) ? "温馨提示" : title)
                .setContentText("是否退出游戏？").setCancelText("取消").setCancelClickListener(new CommonDialog.OnMessageTipClickListener() {
            @Override
            public void onClick(CommonDialog dialog) {
                dialog.dismissWithAnimation();

            }
        }).setConfirmText("确定")
                .setConfirmClickListener(onClickListener == null ? new CommonDialog.OnMessageTipClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog) {
                        dialog.dismissWithAnimation();
                        // The default confirm action reports code 33 through onResult and then
                        // calls onExitResult, in that order.
                        TempSDK.getInstance().onResult(33, "exit success!");
                        // 回调给平台
                        TempSDK.getInstance().onExitResult();
                    }
                } : onClickListener);
        // The back key can also dismiss the dialog, with the same effect as cancel: nothing is
        // reported.
        commonDialog.setCancelable(true);
        commonDialog.show();

    }

}
