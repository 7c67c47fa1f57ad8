/*
 * Shows a registration prompt with a loading area and three clickable views, each mapped to an
 * integer code passed to IRegBackListener.back. The back-home view reports 0 and the other-phone
 * view reports 1, and both dismiss the dialog first. The info text reports 2 and leaves the dialog
 * open, so the caller can keep it on screen, for example while showLoad(true) shows progress. All
 * key events are consumed.
 */
package com.talletra.sdk.user.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.talletra.sdk.common.utils.ResourcesUtils;
import com.talletra.sdk.user.interfaces.IRegBackListener;

/**
 * 快速注册游戏窗口
 */
public class ChannelQuickRegWindow extends Dialog implements View.OnClickListener {
    Context mContext;
    TextView textInfo;
    View linearLoad, tvBackHome, tvOtherPhone;
    TextView tvloadtitle;

    public ChannelQuickRegWindow(Context context) {
        this(context, ResourcesUtils.styleId("channel_full_screen_dialog"));
    }

    public ChannelQuickRegWindow(Context context, int theme) {
        super(context, theme);
        setContentView(ResourcesUtils.layoutId("channel_layout_quick_phone_reg_popupwindow"));
        mContext = context;
        textInfo = (TextView) findViewById(ResourcesUtils.viewId("channel_tv_quick_reg_info"));
        tvloadtitle = (TextView) findViewById(ResourcesUtils.viewId("channel_tv_quick_reg_loadtitle"));
        tvBackHome = findViewById(ResourcesUtils.viewId("channel_tv_quick_reg_backhome"));
        linearLoad = findViewById(ResourcesUtils.viewId("channel_linear_quick_reg"));
        tvOtherPhone = findViewById(ResourcesUtils.viewId("channel_tv_quick_reg_otherPhone"));
        tvBackHome.setOnClickListener(this);
        textInfo.setOnClickListener(this);
        tvOtherPhone.setOnClickListener(this);
        // Returning true for every key blocks back-key dismissal, so only the back-home and
        // other-phone views close the dialog.
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        });
    }

    /**
     * Uses INVISIBLE rather than GONE, so the loading area keeps its space and the layout does not
     * shift when it is toggled.
     */
    public void showLoad(boolean show) {
        if (show) {
            linearLoad.setVisibility(View.VISIBLE);
        } else {
            linearLoad.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * A null argument keeps the existing text; this view is also clickable and reports code 2.
     */
    public void setTextInfo(String text) {
        if (text != null)
            textInfo.setText(text);
    }

    /**
     * A null title keeps the loading label unchanged.
     */
    public void setLoadTitle(String title) {
        if (title != null)
            tvloadtitle.setText(title);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == tvBackHome.getId()) {
            dismiss();
            if (mRegBackListener != null)
                mRegBackListener.back(0);
        } else if (v.getId() == textInfo.getId()) {
            // There is no dismiss here, so the dialog stays up after reporting 2 and the caller
            // decides when to close or update it.
            if (mRegBackListener != null)
                mRegBackListener.back(2);
        } else if (v.getId() == tvOtherPhone.getId()) {
            dismiss();
            if (mRegBackListener != null)
                mRegBackListener.back(1);
        }
    }

    public void setListener(IRegBackListener mRegBackListener) {
        this.mRegBackListener = mRegBackListener;
    }

    IRegBackListener mRegBackListener;
}
