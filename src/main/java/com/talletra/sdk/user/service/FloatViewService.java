/*
 * Manages one floating overlay window that shows either a tourist view or a regular-user view,
 * chosen by the current user's tourist flag from ChannelUserCenter. The shared instance builds
 * both views and one set of window layout params when it is created. showView attaches the
 * matching view to the WindowManager and swaps out the other view if that one is attached,
 * recording which view is attached in attachedView. hideView hides the view for the last shown
 * user type, and destroyView destroys that view and clears its reference so a later showView
 * rebuilds it through initView. showView, hideView and destroyView catch and print any exception
 * instead of throwing it.
 */
package com.talletra.sdk.user.service;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.talletra.sdk.common.utils.LogUtils;
import com.talletra.sdk.user.ChannelUserCenter;
import com.talletra.sdk.user.bean.ChannelUser;
import com.talletra.sdk.user.interfaces.FloatEventListener;
import com.talletra.sdk.user.view.NewFlowView;
import com.talletra.sdk.user.view.TouristFlowView;

/**
 * @description:悬浮窗服务类
 */
public class FloatViewService {

	private static FloatViewService instance;
	private Context mContext;
	private NewFlowView mNFlowView;
	private TouristFlowView touristFlowView;
	private WindowManager windowManager;
	/**
	 * 0 means no view is attached, 1 means the tourist view is attached and 2 means the regular
	 * view is attached; showView uses this to choose between restoring visibility, adding a view
	 * or swapping views.
	 */
	private int attachedView = 0;
	WindowManager.LayoutParams params;
	private int mScreenWidth;
	private int mScreenHeight;
	/**
	 * Tourist flag captured by the last showView that got past the hide check; hideView and
	 * destroyView use it to pick their view without reading the user again.
	 */
	private boolean isTourist;
	// Kept so that views re-created by initView get the listener again.
	private FloatEventListener mEventListener;

	private FloatViewService(Context mContext) {
		this.mContext = mContext;
		initView();
	}

	/**
	 * The context from the first call is kept for the instance's lifetime, and later context
	 * arguments are ignored.
	 */
	public static FloatViewService getInstance(Context context) {
		if (instance == null) {
			LogUtils.e("sdk 初始化时 创建实例");
			instance = new FloatViewService(context);
		}
		return instance;
	}

	private void initView() {
		try {
			Log.d("channel sdk ==>", "悬浮窗 initView");
			mNFlowView = new NewFlowView(mContext);
			touristFlowView = new TouristFlowView(mContext);
			setListener(mEventListener);
			// Layout params and screen size are set up only once. Later calls after destroyView
			// only recreate the two views and reuse these params.
			if (params == null) {
				params = new WindowManager.LayoutParams();
				DisplayMetrics dm = new DisplayMetrics();
				// The window manager is fetched only inside this one-time branch, so it is set
				// together with params.
				windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
				windowManager.getDefaultDisplay().getMetrics(dm);
				mScreenWidth = dm.widthPixels;
				mScreenHeight = dm.heightPixels ;
				// An attached-dialog window type places the overlay on top of the application's
				// own window.
				params.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
				params.format = PixelFormat.RGBA_8888;
				params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
						| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

				// 悬浮窗口停靠在左上角
				params.gravity = Gravity.LEFT | Gravity.TOP;

				// Replaces the height read from DisplayMetrics with the display's own height.
				mScreenHeight = windowManager.getDefaultDisplay().getHeight();
				// 以屏幕左上角为原点，设置x、y初始值
				params.x = 0;
				// Starts at the left edge, a quarter of the way down the screen; for example, a
				// height of 1920 gives y = 480.
				params.y = mScreenHeight / 4;

				// 设置悬浮窗口长宽数据
				params.width = WindowManager.LayoutParams.WRAP_CONTENT;
				params.height = WindowManager.LayoutParams.WRAP_CONTENT;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}


	public void setListener(FloatEventListener fEventListener) {
		mEventListener = fEventListener;
		if (mNFlowView != null) {
			mNFlowView.setListener(fEventListener);
		}
		if (touristFlowView != null) {
			touristFlowView.setListener(fEventListener);
		}

	}

	public void showView() {

		LogUtils.w("showView");
		try {

			// initView recreates both views, so when the first check runs it, the second check
			// then passes.
			if (mNFlowView == null) {
				Log.d("channel sdk ==>", "悬浮窗 showView");
				initView();
			}
			if (touristFlowView == null) {
				initView();
			}
			
			Log.d("channel sdk ==>", "ishidefv：" + ChannelUserCenter.getInstance().isHideFV);
			// When hidden, it returns before touching the window, so the attachment state stays as
			// it was.
			if (ChannelUserCenter.getInstance().isHideFV) {
				return;
			}

			ChannelUser channelUser = ChannelUserCenter.getInstance().getChannelUser();
			// A null user makes this call throw inside the try, and the exception is only printed.
			isTourist = channelUser.isIsTourists();
			Log.d("channel sdk ==>", "悬浮窗 showView isTourist? " + isTourist);
			// 判断是否已添加
			if (isTourist) {
				Log.d("channel sdk ==>", "未添加，是游客 ");
				
				// If the tourist view is already attached, only its visibility is restored.
				// Otherwise the regular view is removed if present, and the tourist view is added
				// with the shared params and marked as 1.
				if (attachedView == 1) {
					touristFlowView.setVisibility(View.VISIBLE);
				} else {
					if (attachedView == 2) {
						windowManager.removeViewImmediate(mNFlowView);
					}
					touristFlowView.setParams(params);
					windowManager.addView(touristFlowView, params);
					attachedView = 1;
					touristFlowView.show();
				}
			} else {
				Log.d("channel sdk ==>", "未添加，不是游客 \n" + "isRefresh:" + attachedView);
				// The tourist view is removed before the regular view is shown, so at most one of
				// the two views stays in the window.
				if (attachedView == 1) {
					Log.d("channel sdk ==>", "isrefresh1 " + attachedView);
					windowManager.removeViewImmediate(touristFlowView);
					Log.d("channel sdk ==>", "isrefresh2 " + attachedView);
				}

				if (attachedView == 2) {
					mNFlowView.setVisibility(View.VISIBLE);
				} else {
					mNFlowView.setParams(params);
					windowManager.addView(mNFlowView, params);
					attachedView = 2;
					mNFlowView.show();
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Only hides the view; it stays attached to the window, so the next showView makes it visible
	 * again without adding it.
	 */
	public void hideView() {

		LogUtils.w("hideView");
		try {
			if (isTourist ) {
				if (touristFlowView != null)
				touristFlowView.hide();
			}
			if (!isTourist){
				if (mNFlowView != null)
				mNFlowView.hide();
			}
		
			Log.d("channel sdk ==>", "悬浮窗 hideView");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 销毁悬浮窗
	 */
	public void destroyView() {
		try {
			if (touristFlowView != null || mNFlowView != null && windowManager != null) {
				Log.i("FloatView", "悬浮窗 destoryFlow");
				// Destroys only the view matching the last shown user type and resets attachedView to
				// 0. The next showView then recreates it through initView and adds it again.
				if (isTourist) {
					touristFlowView.destroy();
					touristFlowView = null;
					attachedView = 0;
					// Writes the flag of the destroyed view back to the stored user.
					ChannelUserCenter.getInstance().getChannelUser().setIsTourists(true);
				} else {
					mNFlowView.destroy();
					mNFlowView = null;
					attachedView = 0;
					ChannelUserCenter.getInstance().getChannelUser().setIsTourists(false);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
