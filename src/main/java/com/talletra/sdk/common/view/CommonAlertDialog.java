/*
 * Extends the shared dialog with two progress bars and a type switch. The constructor looks both
 * bars up by resource name and then applies the type, so the bars must exist before
 * changeAlertType runs. The click-listener setters wrap the caller's listener so it receives this
 * subclass instead of the base dialog. ProgressHelper, an inner class, recolors both bars.
 */
package com.talletra.sdk.common.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.View;
import android.widget.ProgressBar;

import com.belreza.sdk.view.CommonDialog;

/**
 * 渠道 SDK 的对话框（SweetAlert 风格）：type 0 普通提示，1 检索中（转圈），2 下载中（进度条）。
 * 1、2 不显示按钮。对话框部分见 CommonDialog
 */
public class CommonAlertDialog extends CommonDialog {

    public static final int NORMAL_TYPE = 0;
    public static final int PROGRESS_TYPE = 1;
    public static final int DOWNLOAD_TYPE = 2;

    private final ProgressBar mProgressBar;
    private final ProgressBar mRoundProgressBar;
    private final ProgressHelper mProgressHelper;

    public CommonAlertDialog(Context context) {
        this(context, NORMAL_TYPE);
    }

    public CommonAlertDialog(Context context, int alertType) {
        super(context);
        mProgressBar = (ProgressBar) findView("temp_dialog_progress");
        mRoundProgressBar = (ProgressBar) findView("temp_dialog_download_progress");
        mProgressHelper = new ProgressHelper();
        // Must stay after the two lookups, because changeAlertType dereferences both bars.
        changeAlertType(alertType);
    }

    /**
     * Can be called again on a dialog that is already shown. Any value other than 0, 1 or 2 hides
     * both bars and the buttons.
     */
    public void changeAlertType(int alertType) {
        mProgressBar.setVisibility(alertType == PROGRESS_TYPE ? View.VISIBLE : View.GONE);
        // The field named mRoundProgressBar holds the download bar, not the spinner.
        mRoundProgressBar.setVisibility(alertType == DOWNLOAD_TYPE ? View.VISIBLE : View.GONE);
        setButtonsVisible(alertType == NORMAL_TYPE);
    }

    public ProgressHelper getProgressHelper() {
        return mProgressHelper;
    }

    /**
     * 下载进度条，setMax / setProgress
     */
    public ProgressBar getRoundProgressBar() {
        return mRoundProgressBar;
    }

    public CommonAlertDialog setConfirmClickListener(final OnSweetClickListener listener) {
        // The base listener receives a CommonDialog; the wrapper ignores it and passes this
        // dialog, typed as CommonAlertDialog.
        super.setConfirmClickListener(new OnMessageTipClickListener() {
            @Override
            public void onClick(CommonDialog dialog) {
                listener.onClick(CommonAlertDialog.this);
            }
        });
        return this;
    }

    public CommonAlertDialog setCancelClickListener(final OnSweetClickListener listener) {
        super.setCancelClickListener(new OnMessageTipClickListener() {
            @Override
            public void onClick(CommonDialog dialog) {
                listener.onClick(CommonAlertDialog.this);
            }
        });
        return this;
    }

    public interface OnSweetClickListener {
        void onClick(CommonAlertDialog dialog);
    }

    public class ProgressHelper {

        /**
         * 转圈与下载进度条的颜色
         */
        public void setBarColor(int color) {
            // From Lollipop on, tint lists are set on the views; older versions put a color filter
            // on the drawables instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mProgressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
                mRoundProgressBar.setProgressTintList(ColorStateList.valueOf(color));
            } else {
                mProgressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
                mRoundProgressBar.getProgressDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }
    }
}
