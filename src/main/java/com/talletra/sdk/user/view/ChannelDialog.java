/*
 * Shows a two-button confirmation dialog and reports the user's choice through a
 * DialogBackListener. The layout, theme and view ids are looked up by name through ResourcesUtils.
 * Callers construct it, optionally set texts and the listener, then show it. A click on either
 * button dismisses the dialog and then calls back with true for OK or false for cancel. All key
 * events are swallowed, so within this class only the two buttons close it.
 */
package com.talletra.sdk.user.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.talletra.sdk.common.utils.ResourcesUtils;
import com.talletra.sdk.user.interfaces.DialogBackListener;

/**
 * 退出游戏
 */
public class ChannelDialog extends Dialog implements View.OnClickListener {
    Context mContext;
    TextView textTitle, textInfo, tvOk, tvCancel;

    /**
     * Can be set before or after showing; with no listener set, a button click only dismisses the
     * dialog.
     */
    public void setListener(DialogBackListener mDialogBackListener) {
        this.mDialogBackListener = mDialogBackListener;
    }

    DialogBackListener mDialogBackListener;

    public ChannelDialog(Context context) {
        this(context, ResourcesUtils.styleId("channel_full_screen_dialog"));
    }

    public ChannelDialog(Context context, int theme) {
        super(context, theme);
        setContentView(ResourcesUtils.layoutId("channel_layout_exit_popupwindow"));
        mContext = context;
        textTitle = (TextView) findViewById(ResourcesUtils.viewId("channel_tv_quick_popupwindow_title"));
        textInfo = (TextView) findViewById(ResourcesUtils.viewId("channel_tv_quick_popupwindow_info"));
        tvOk = (TextView) findViewById(ResourcesUtils.viewId("channel_tv_quick_popupwindow_ok"));
        tvCancel = (TextView) findViewById(ResourcesUtils.viewId("channel_tv_quick_popupwindow_cancel"));
        tvOk.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        // Returning true consumes every key event, including back, so keys cannot cancel the
        // dialog and the listener is reached only through the buttons.
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
    }


    /**
     * A null argument leaves that view's current text, such as the layout default, unchanged, so
     * callers can pass null for the parts they want to keep.
     */
    public void setTextTitles(String titleText, String InfoText, String OKTitle, String cancelTitle) {
        setTextTitle(titleText);
        setTextInfo(InfoText);
        setOKButtonTitle(OKTitle);
        setCancelButtonTitle(cancelTitle);
    }

    public void setTextInfo(String text) {
        if (text != null)
            textInfo.setText(text);
    }

    public void setTextTitle(String text) {
        if (text != null)
            textTitle.setText(text);
    }

    public void setOKButtonTitle(String text) {
        if (text != null)
            tvOk.setText(text);
    }

    public void setCancelButtonTitle(String text) {
        if (text != null)
            tvCancel.setText(text);
    }


    @Override
    public void onClick(View v) {
        // Dismissal comes before the callback, so the listener runs with the dialog already closed
        // and can safely open another one.
        dismiss();
        // Views are matched by id, so OK and cancel must have different ids in the layout for the
        // two branches to be told apart.
        if (v.getId() == tvOk.getId()) {
            if (mDialogBackListener != null)
                mDialogBackListener.back(true);
        } else if (v.getId() == tvCancel.getId()) {
            if (mDialogBackListener != null)
                mDialogBackListener.back(false);
        }
    }
}
