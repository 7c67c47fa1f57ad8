/*
 * Builds the CommonDialog prompts used during runtime-permission requests. The first is a
 * rationale prompt that requests again on confirm. The second is a non-cancelable prompt that
 * points to app settings and reports back through DialogListener. The third closes every activity
 * and the process. Message texts come from string resources that ResourcesUtils looks up by name,
 * except the fixed text of the third prompt.
 */
package com.belreza.sdk.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.belreza.sdk.permission.PermissionUtils;
import com.belreza.sdk.utils.ActivityUtils;
import com.belreza.sdk.utils.LogUtils;
import com.belreza.sdk.utils.ResourcesUtils;
import com.belreza.sdk.view.CommonDialog;

/**
 * 权限对话框类
 */

public class PermissionDialogHelper {

    /**
     * 显示权限说明对话框，点击确定后再次请求权限
     *
     * @param activity
     * @param shouldRequest
     */
    public static void showRationaleDialog(final Context activity,
                                           final PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {

        // The activity is dereferenced for logging, so a non-null Context is required.
        Log.w("temp sdk ==> ", "showRationaleDialog，activity:" + activity.getClass().getName());
        LogUtils.w("showRationaleDialog", activity);

        // This prompt has no cancel button, so the request goes on only when the user confirms.
        new CommonDialog(activity)
                .setTitleText("温馨提示")
                .setContentText(activity.getString(ResourcesUtils.stringId("temp_permission_rationale_message")))
                .setConfirmText("确定")
                .setConfirmClickListener(new CommonDialog.OnMessageTipClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog) {
                        //再请求一次权限
                        shouldRequest.again(true);
                        dialog.dismissWithAnimation();
                    }
                })
                .show();
    }

    /**
     * These are the callbacks for the app-setting prompt. showOpenAppSettingDialog only ever calls
     * onConfirmListener.
     */
    public interface DialogListener {
        /**
         * 确定按钮的回调
         */
        void onConfirmListener();

        /**
         * 取消按钮回调
         */
        void onCancelListener();
    }

    /**
     * 导向到游戏设置，再进行运用权限设置
     *
     * @param activity
     */
    public static void showOpenAppSettingDialog(Activity activity, DialogListener dialogListener) {
        // Passing a null message makes the three-argument version use the default denied-forever
        // resource string.
        showOpenAppSettingDialog(activity, null, dialogListener);
    }

    /**
     * 显示打开应用信息的对话框
     *
     * @param activity
     * @param message 为空时使用默认提示文字
     */
    public static void showOpenAppSettingDialog(final Activity activity, String message, final DialogListener dialogListener) {
        Log.d("temp sdk ==> ", "showOpenAppSettingDialog");
        // When ActivityUtils reports the activity as not alive, the method returns without any
        // callback.
        if (!ActivityUtils.isActivityAlive(activity)) {
            Log.e("temp sdk ==> ", "showOpenAppSettingDialog -> activity is null or finish");
            LogUtils.w("activity is null or finish");
            return;
        }
        if (TextUtils.isEmpty(message)) {
            message = activity.getString(ResourcesUtils.stringId("temp_permission_denied_forever_message"));
        }

        CommonDialog commonDialog = new CommonDialog(activity)
                .setTitleText("温馨提示")
                .setContentText(message)
                .setConfirmText("确定")
                .setConfirmClickListener(new CommonDialog.OnMessageTipClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog) {
                        dialog.dismissWithAnimation();
                        if (null != dialogListener) {
                            dialogListener.onConfirmListener();
                        }
                    }
                });
        // The dialog is not cancelable, so it closes only through confirm. Confirm dismisses first
        // and then calls the listener if one was given.
        commonDialog.setCancelable(false);
        commonDialog.show();
    }

    /**
     * 提示缺少权限将无法正常运行，点击确定后退出游戏
     *
     * @param activity
     */
    public static void showCloseDialogRefusePermission(final Activity activity) {
        Log.w("temp sdk ==> ", "showCloseDialogRefusePermission");

        // The log message tells a null activity apart from one that is finishing or destroyed.
        if (!ActivityUtils.isActivityAlive(activity)) {
            LogUtils.w(activity == null ? "activity can't be null" : "activity(" + activity.getClass().getSimpleName() + ") is finish or destory");
            return;
        }
        Log.w("temp sdk ==> ", "activity:" + activity.getClass().getName());

        new CommonDialog(activity)
                .setTitleText("温馨提示")
                .setContentText("由于游戏缺少相关权限的授权，将无法正常运行！用户可以重启游戏或手动到设置界面进行授权。点击确定后，将会退出游戏！")
                .setConfirmText("确定")
                .setConfirmClickListener(new CommonDialog.OnMessageTipClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog) {
                        dialog.dismissWithAnimation();
                        // All activities are finished before System.exit(0) ends the process.
                        ActivityUtils.finishAllActivities();
                        System.exit(0);
                    }
                })
                .show();
    }
}
