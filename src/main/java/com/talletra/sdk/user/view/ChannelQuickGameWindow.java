/*
 * Shows a single-button notice dialog whose title and message can be replaced, and reports
 * confirmation through an IWindowBackListener. Clicking the OK view dismisses the dialog and then
 * calls back(true); nothing in this class reports false. Every key event is consumed, so the back
 * key cannot close it.
 */
package com.talletra.sdk.user.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.talletra.sdk.common.utils.ResourcesUtils;
import com.talletra.sdk.user.interfaces.IWindowBackListener;

/**
 * 快速登录游戏窗口
 */
public class ChannelQuickGameWindow extends Dialog implements View.OnClickListener {
    Context mContext;
    TextView textTitle, textInfo;
    View tvOk;

    public ChannelQuickGameWindow(Context context) {
        this(context, ResourcesUtils.styleId("channel_full_screen_dialog"));
    }

    public ChannelQuickGameWindow(Context context, int theme) {
        super(context, theme);
        setContentView(ResourcesUtils.layoutId("channel_layout_quick_popupwindow"));
        mContext = context;
        textTitle = (TextView) findViewById(ResourcesUtils.viewId("channel_tv_quick_popupwindow_title"));
        textInfo = (TextView) findViewById(ResourcesUtils.viewId("channel_tv_quick_popupwindow_info"));
        // Kept as a plain View rather than a TextView, so the OK control can be any clickable view
        // in the layout.
        tvOk = findViewById(ResourcesUtils.viewId("channel_tv_quick_popupwindow_ok"));
        tvOk.setOnClickListener(this);
        // Returning true swallows all keys, back included, leaving OK as the dialog's own way to
        // close.
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
    }

    /**
     * A null argument keeps the text already shown.
     */
    public void setTextInfo(String text) {
        if (text != null)
            textInfo.setText(text);
    }

    public void setTextTitle(String text) {
        if (text != null)
            textTitle.setText(text);
    }

    @Override
    public void onClick(View v) {
        // Dismisses on any click before the id check; OK is the only view given this listener, so
        // in practice the check always matches.
        dismiss();
        if (v.getId() == tvOk.getId()) {
            if (mIWindowBackListener != null)
                mIWindowBackListener.back(true);
        }
    }

    /**
     * Without a listener, OK only closes the dialog.
     */
    public void setListener(IWindowBackListener mIWindowBackListener) {
        this.mIWindowBackListener = mIWindowBackListener;
    }

    IWindowBackListener mIWindowBackListener;
}
