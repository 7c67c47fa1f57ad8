/*
 * A loading dialog that resolves its style, layout and message view by name through
 * ResourcesUtils; setMessage changes the text it shows. Setting a dismiss listener also hands it
 * on to Dialog.
 */
package com.talletra.sdk.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.talletra.sdk.common.utils.ResourcesUtils;

public class LoadingProgressDialog extends Dialog {

    private TextView messageTv;
    private DialogInterface.OnDismissListener listener;
    private Object tag;

    public LoadingProgressDialog(Context context) {
        super(context, ResourcesUtils.styleId("channel_full_screen_dialog"));
        // The content view must be set before findViewById, or messageTv would be null and
        // setMessage would fail.
        setContentView(ResourcesUtils.layoutId("channel_loading_layout"));
        messageTv = (TextView) findViewById(ResourcesUtils.viewId("channel_tv_loading"));
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.listener = listener;
        super.setOnDismissListener(listener);
    }

    public void setMessage(String msg){
        messageTv.setText(msg);
    }
}
