/*
 * A frame layout that inflates one float layout and forwards a click on its button to the listener
 * as event code 0. show and hide only switch visibility. destroy removes the view through the
 * WindowManager fetched in the constructor. The caller adds the view to the window and passes the
 * layout params in with setParams.
 */
package com.talletra.sdk.user.view;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.talletra.sdk.common.utils.ResourcesUtils;
import com.talletra.sdk.user.interfaces.FloatEventListener;

/**
 * The float shown to tourists (FloatViewService adds it to the window instead of NewFlowView): one
 * fixed button that opens the user center (event code 0), where a tourist can upgrade the account.
 */
public class TouristFlowView extends FrameLayout {
    /**
     * The event code that FloatEventListener uses for opening the user center.
     */
    private static final int CENTER_VIEW = 0;

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWmParams;
    private FloatEventListener mEventListener;

    public TouristFlowView(Context context) {
        super(context);
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Inflated with this frame as parent but attachToRoot false, so the layout's params apply;
        // addView below then makes it the frame's only child.
        View view = LayoutInflater.from(context).inflate(ResourcesUtils.layoutId("channel_tourist_float"), this, false);
        view.findViewById(ResourcesUtils.getId(context, "channel_tourist_float_btn")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click that comes before setListener has been called is ignored rather than
                // failing on null.
                if (mEventListener != null)
                    mEventListener.eventCode(CENTER_VIEW);
            }
        });
        addView(view);
    }

    public void setListener(FloatEventListener listener) {
        mEventListener = listener;
    }

    public void setParams(WindowManager.LayoutParams params) {
        mWmParams = params;
    }

    public void show() {
        Log.d("channel sdk ==>", "TouristFlowView show()");
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        Log.d("channel sdk ==>", "TouristFlowView hide()");
        setVisibility(View.GONE);
    }

    /**
     * Removes the view from the window.
     */
    public void destroy() {
        // WindowManager.removeView throws when the view is not attached. The catch only prints the
        // trace, so calling destroy twice, or before the view was added, does not crash.
        try {
            mWindowManager.removeView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
