/*
 * Narrows the shared dialog's text setters to return this type so calls can be chained, and adapts
 * the confirm listener to pass this dialog.
 */
package com.talletra.sdk.common.view;

import android.content.Context;

import com.belreza.sdk.view.CommonDialog;

/**
 * 只有确定按钮的提示对话框，见 CommonDialog
 */
public class MessageTipAlertDialog extends CommonDialog {

    public MessageTipAlertDialog(Context context) {
        super(context);
    }

    /**
     * Covariant override: it behaves like the base setter, but the return type keeps chains on
     * MessageTipAlertDialog.
     */
    @Override
    public MessageTipAlertDialog setTitleText(String text) {
        super.setTitleText(text);
        return this;
    }

    @Override
    public MessageTipAlertDialog setContentText(String text) {
        super.setContentText(text);
        return this;
    }

    @Override
    public MessageTipAlertDialog setConfirmText(String text) {
        super.setConfirmText(text);
        return this;
    }

    public MessageTipAlertDialog setConfirmClickListener(final OnMessageTipClickListener listener) {
        super.setConfirmClickListener(new CommonDialog.OnMessageTipClickListener() {
            @Override
            public void onClick(CommonDialog dialog) {
                listener.onClick(MessageTipAlertDialog.this);
            }
        });
        return this;
    }

    /**
     * Shares its simple name with CommonDialog.OnMessageTipClickListener; inside this class the
     * unqualified name means this one.
     */
    public interface OnMessageTipClickListener {
        void onClick(MessageTipAlertDialog dialog);
    }
}
