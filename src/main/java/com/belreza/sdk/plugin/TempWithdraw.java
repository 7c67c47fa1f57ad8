/*
 * Gives the game a single shared entry point to a withdrawal plugin created by PluginFactory, plus
 * a QR-code dialog that works without any plugin. init must be called first, because without a
 * plugin withdraw and checkWXAuthorization return without calling their listeners. Authorization
 * first checks the uid and the WechatHelper binding state, so the plugin is asked to authorise
 * only an unbound user.
 */
package com.belreza.sdk.plugin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.belreza.sdk.PluginFactory;
import com.belreza.sdk.bean.PayParams;
import com.belreza.sdk.bean.WithdrawBean;
import com.belreza.sdk.helper.WechatHelper;
import com.belreza.sdk.inter.IAuthorizationListener;
import com.belreza.sdk.inter.IWithdraw;
import com.belreza.sdk.inter.IWithdrawListener;
import com.belreza.sdk.utils.FileUtil;
import com.belreza.sdk.utils.ImageUtils;
import com.belreza.sdk.utils.LogUtils;
import com.belreza.sdk.view.CommonDialog;

import java.io.File;

public class TempWithdraw {

    private static TempWithdraw instance;

    private IWithdraw withdrawPlugin;

    public PayParams params = null;

    private TempWithdraw() {
    }

    public static TempWithdraw getInstance() {
        if (instance == null) {
            instance = new TempWithdraw();
        }
        return instance;
    }

    public void init() {
        // Only the outcome is logged, and no default plugin is substituted when the factory
        // returns null.
        withdrawPlugin = (IWithdraw) PluginFactory.getInstance().initPlugin(9);
        LogUtils.w("temp withdraw plugin init " + (withdrawPlugin == null ? "fail" : "success"));
    }

    /**
     * 是否支持method
     */
    public boolean isSupport(String methodName) {
        return withdrawPlugin == null ? false : withdrawPlugin.isSupportMethod(methodName);
    }

    /**
     * 提现
     */
    public void withdraw(WithdrawBean info, @NonNull IWithdrawListener withdrawListener) {
        // When no plugin is loaded, withdrawListener is never called back.
        if (withdrawPlugin != null) {
            withdrawPlugin.withdraw(info, withdrawListener);
        }
    }

    /**
     * 授权微信提现
     */
    public void checkWXAuthorization(int uid, @NonNull IAuthorizationListener authorizationListener) {
        // With no plugin the listener gets no callback, while a non-positive uid (for example 0)
        // gets result 43 and an already bound user gets 42 without the plugin being asked.
        if (withdrawPlugin == null) {
            LogUtils.w("当前没有微信授权插件");
            return;
        }
        if (uid <= 0) {
            authorizationListener.authorizationResult(43, "当前uid 异常，请重新登录");
            return;
        }
        boolean isBind = WechatHelper.getInstance().isBindWX(uid);
        if (!isBind) {
            // From here the plugin owns the listener and delivers the authorization result.
            withdrawPlugin.requestWXAuthorise(authorizationListener);
        } else {
            authorizationListener.authorizationResult(42, "当前用户已授权");
        }
    }

    /**
     * 显示微信公众号
     */
    public void showPublicAccountQRCode(final Activity activity, String qrCodeUrl, String content) {
        // The image is given as a URL through setImg, and the confirm button is relabelled to save
        // it.
        final CommonDialog commonDialog = new CommonDialog(activity, CommonDialog.TYPE_IMAGE);
        commonDialog.setImg(qrCodeUrl);
        commonDialog.setContentText(content);
        commonDialog.setConfirmText("保存");
        commonDialog.setConfirmClickListener(new CommonDialog.OnMessageTipClickListener() {
            @Override
            public void onClick(CommonDialog dialog) {
                // A null bitmap skips saving, and the dialog still closes.
                Bitmap bitmap = commonDialog.getBitmap();
                if (null != bitmap) {
                    File imageFile = ImageUtils.save2Album(bitmap, Bitmap.CompressFormat.JPEG);
                    // The success toast appears only if a file exists at the saved path.
                    if (FileUtil.checkFileExist(imageFile.getPath())) {
                        Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show();
                    }
                }
                // Dismissal happens whatever the save result, so one tap always closes the dialog.
                dialog.dismissWithAnimation();

            }
        });
        commonDialog.show();
    }

}
