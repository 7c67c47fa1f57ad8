/*
 * A modal message dialog with a title, body text and one OK button. The constructor inflates the
 * layout by resource name and wires the button to dismiss. It also consumes every key event, so
 * pressing that button is the only way to close it.
 */
package com.talletra.sdk.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.talletra.sdk.common.utils.ResourcesUtils;

public class MessageWindow extends Dialog implements android.view.View.OnClickListener{

	Context mContext;
	
	TextView textTitle;
	TextView textInfo;
	
	
	/**
	 * Uses the full-screen dialog style; the second constructor takes any other theme.
	 */
	public MessageWindow(Context context) {
		this(context, ResourcesUtils.styleId("channel_full_screen_dialog"));
	}
	
	public MessageWindow(Context context, int theme) {
		super(context, theme);
		setContentView(ResourcesUtils.layoutId("channel_layout_message_popupwindow"));
		
		mContext = context;
		
		textTitle = (TextView) findViewById(ResourcesUtils.viewId("channel_tv_message_popupwindow_title"));
		textInfo = (TextView) findViewById(ResourcesUtils.viewId("channel_tv_message_popupwindow_info"));
		findViewById(ResourcesUtils.viewId("channel_tv_message_popupwindow_ok")).setOnClickListener(this);
		
		// 屏蔽所有按键，只能通过确定按钮关闭
		this.setOnKeyListener(new DialogInterface.OnKeyListener() {
	    	@Override
	    	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	    		return true;
	    	}
	    });
	}

	/**
	 * A null argument is ignored and keeps the layout's existing text; an empty string clears it.
	 * setTextTitle follows the same rule.
	 */
	public void setTextInfo(String text) {
		if(text != null) {
			textInfo.setText(text);
		}
	}
	
	public void setTextTitle(String text) {
		if(text != null) {
			textTitle.setText(text);
		}
	}

	@Override
	public void onClick(View v) {
		this.dismiss();
	}
}
