/*
 * Keeps one process-wide user center that holds the signed-in channel user and drives login,
 * account switch, logout, exit and the floating button for the host activity. Nearly every action
 * is posted to the main thread through one lazily created Handler, so the actions run in the order
 * they were posted. initUserCenter must run first, because login, the safety checks and the
 * floating button all read the activity, preferences and listeners it stores. setUser, switchLogin
 * and wxLoginSucceed take a finished login and report it to the saved listeners. Floating-button
 * taps arrive in eventCode, and lifecycle callbacks show or hide the button according to isOnLine
 * and isHideFV.
 */
package com.talletra.sdk.user;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.talletra.sdk.common.constant.ChannelConstant;
import com.talletra.sdk.common.http.Https;
import com.talletra.sdk.common.http.UrlManager;
import com.talletra.sdk.common.interfaces.IExitListener;
import com.talletra.sdk.common.interfaces.IInitListener;
import com.talletra.sdk.common.interfaces.ILifeCycle;
import com.talletra.sdk.common.interfaces.IUIDownloadListener;
import com.talletra.sdk.common.receiver.NetworkConnectChangedReceiver;
import com.talletra.sdk.common.utils.ActivityUtils;
import com.talletra.sdk.common.utils.DownLoadUIUtils;
import com.talletra.sdk.common.utils.LogUtils;
import com.talletra.sdk.common.utils.SDKUtils;
import com.talletra.sdk.common.utils.SharedPreferencesUtils;
import com.talletra.sdk.common.utils.ToastUtils;
import com.talletra.sdk.common.view.MessageTipAlertDialog;
import com.talletra.sdk.user.activity.UserContainerActivity;
import com.talletra.sdk.user.bean.ChannelLoginBean;
import com.talletra.sdk.user.bean.ChannelSubmitParams;
import com.talletra.sdk.user.bean.ChannelUser;
import com.talletra.sdk.user.constants.UserConstant;
import com.talletra.sdk.user.interfaces.DialogBackListener;
import com.talletra.sdk.user.interfaces.FloatEventListener;
import com.talletra.sdk.user.interfaces.ILoginListener;
import com.talletra.sdk.user.interfaces.ISwitchLoginListener;
import com.talletra.sdk.user.interfaces.IWindowBackListener;
import com.talletra.sdk.user.interfaces.TestPayListener;
import com.talletra.sdk.user.service.FloatViewService;
import com.talletra.sdk.user.view.ChannelDialog;
import com.talletra.sdk.user.view.ChannelQuickGameWindow;
import com.talletra.sdk.user.wx.WXAPIManager;
import com.talletra.sdk.user.wx.inter.IWXAuthorizationListener;

public class ChannelUserCenter implements FloatEventListener, ILifeCycle,
		NetworkConnectChangedReceiver.HasNetListener {
	/**
	 * Codes that the floating view passes to eventCode; each value 0 to 4 selects one case of its
	 * switch.
	 */
	private static final int CENTER_VIEW = 0;// 用户中心
	private static final int SOCIAL_VIEW = 1;// 社区
	private static final int KEFU_VIEW = 2;// 客服
	private static final int HIDE_VIEW = 3;// 隐藏
	private static final int IDENTIFY_VIEW = 4;// 实名认证

	/**
	 * Created on the first getInstance call and never cleared in this class.
	 */
	private static ChannelUserCenter instance = null;
	/**
	 * A null user, or one whose uid is -1, counts as not logged in for safety(); logout, exit,
	 * onDestroy and a declined guest prompt set it back to null.
	 */
	private ChannelUser mChannelUser;
	/**
	 * Replaced by every login call; setUser, wxLoginSucceed and setLoginFailCallback report to the
	 * most recent one, with code 1 and a bean on success and code 0 with null on failure.
	 */
	ILoginListener mILoginListener;
	IExitListener mIExitListener;
	ISwitchLoginListener mISwitchLoginListener;
	IInitListener mIInitListener;
	TestPayListener mTestPayListener;
	/**
	 * Created on first use by runOnUiThread and bound to the main looper, so posted work runs on
	 * the UI thread whatever thread posts it.
	 */
	private Handler mMainThreadHandler;
	/**
	 * Stays null if FloatViewService.getInstance throws during init, and every floating-button
	 * call then skips the view.
	 */
	FloatViewService mFloatService;
	// 网络监听
	NetworkConnectChangedReceiver mNetworkConnectChangedReceiver;
	/**
	 * Set only by initBroadcast; hasNet builds a fresh downloader when this is still null.
	 */
	DownLoadUIUtils mDownLoadUIUtils;
	private Activity mActivity;
	/**
	 * Supplied by initUserCenter; while it is null, login returns at once and saveBoolean writes
	 * nothing.
	 */
	SharedPreferences preferences;
	/**
	 * true需要显示浮标
	 */
	public boolean isOnLine  = false;
	/**
	 * Set to true together with isOnLine = false whenever a session ends through logout or a
	 * declined guest prompt.
	 */
	public boolean isFirst  = false;
	public boolean iswechatLogin  = false;
    /**
     * Reset to false by initUserCenter and set to true when the user declines the guest-account
     * prompt.
     */
    public boolean isLogout;
    /**
     * Reset to null at init, on logout (only when an init listener exists) and when the guest
     * prompt is declined.
     */
    public String sessionId;
	/**
	 * Once eventCode handles HIDE_VIEW, showFloatButton and onResume keep the button hidden until
	 * initUserCenter resets this flag.
	 */
	public boolean isHideFV;
	
	/**
	 * Double-checked creation: only the first caller that finds the field null under the class
	 * lock builds the instance.
	 */
	public static ChannelUserCenter getInstance() {
		if (null == instance) {
			synchronized (ChannelUserCenter.class) {
				if (null == instance) {
					instance = new ChannelUserCenter();
				}
			}
		}
		return instance;
	}

	public void setChannelUser(ChannelUser user) {
		mChannelUser = user;
	}
	public ChannelUser getChannelUser(){
		return mChannelUser;
	}
	public SharedPreferences getPreferences(){
		return preferences;
	}

	public DownLoadUIUtils getDownLoadUI() {
		return mDownLoadUIUtils;
	}
	public Activity getActivity() {
		return mActivity;
	}
	public IInitListener getChannelInitListener() {
		return mIInitListener;
	}
	
	/**
	 * Resets the per-session flags and stores everything the other methods depend on, so call it
	 * before login, exit or the floating-button methods.
	 */
	public void initUserCenter(Activity activity, SharedPreferences preferences, IInitListener iInitListener,
								ISwitchLoginListener switchLoginListener, TestPayListener testPayListener) {
		mActivity = activity;
		LogUtils.w("ChannelUserCenter initUserCenter -> ", "activity:" + (mActivity != null?mActivity.getClass().getName():" Null"));
		mIInitListener = iInitListener;
		mISwitchLoginListener = switchLoginListener;
		this.preferences = preferences;
		this.mTestPayListener = testPayListener;
		isLogout = false;
        sessionId = null;
        isHideFV = false;
		// The WX API is set up and its receiver registered only when the app data flag is true;
		// with the default false, no WX setup happens.
		boolean isHasPluginWX = ChannelConstant.appData.getBoolean(ChannelConstant.KEY_USER_PLUGIN_WX, false);
		if(isHasPluginWX) {
			// 注册并获取IWXAPI对象，微信平台-移动应用
			WXAPIManager.getInstance().initWxApi(mActivity);
			WXAPIManager.getInstance().registerReceiver();
		}

		// A failure here is printed and swallowed; init still succeeds, but mFloatService may stay
		// null or keep no listener, so eventCode would not be reached.
		try {
			mFloatService = FloatViewService.getInstance(activity);
			mFloatService.setListener(this);
		}catch (Exception e) {
			e.printStackTrace();
        }
	}
	
	/**
	 * Does nothing while mActivity is null, so it must follow initUserCenter; the receiver
	 * registered here is unregistered in onDestroy.
	 */
	public void initBroadcast(DownLoadUIUtils utils){
		if(mActivity != null){
			mDownLoadUIUtils = utils;
			mNetworkConnectChangedReceiver = new NetworkConnectChangedReceiver();
			mNetworkConnectChangedReceiver.setHasNetListener(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.net.wifi.STATE_CHANGE");
			filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			mActivity.registerReceiver(mNetworkConnectChangedReceiver, filter);
		}
	}
	/************************************* 对外接口实现 ***********************************/

	public void login(final ILoginListener iLoginListener) {
		// Returns silently, with no listener callback, when initUserCenter has not supplied an
		// activity and preferences.
		LogUtils.w("start login");
		if (null == mActivity || null == preferences) {
			return;
		}
		// The listener is assigned inside the posted task, and results from setUser are posted to
		// the same Handler, so a result posted later always sees this listener.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mILoginListener = iLoginListener;
				// When a safety1 check fails, the listener is stored but never called for this
				// attempt.
				if (safety1()) {// 安全校验1
					return;
				}
				
				// If the local HTML UI is missing, it is downloaded first and the complete
				// callback calls login again, which repeats every check; login goes no further
				// until the download reports completion.
				if (!UrlManager.existHtml(mActivity)) {// 本地UI资源不存在时先加载UI资源
					LogUtils.w("登录本地UI不存在，去加载UI资源");
					DownLoadUIUtils utils = new DownLoadUIUtils(mActivity,
							null,
							preferences,
							new IUIDownloadListener() {
								@Override
								public void complete() {
									LogUtils.d("加载UI资源完毕，继续登录");
									login(iLoginListener);
								}
							});
					utils.CheckUpData();
				} else {
					// Defaults to true until setUser stores false after the first non-null user,
					// so only an install that has never logged in passes true.
					boolean isFirstIn = preferences.getBoolean(ChannelConstant.Channel_ISFIRSTLOGIN, true);
					UserContainerActivity.login(mActivity, isFirstIn);
				}
			}
		});
	}

	/**
	 * Always posts, even when already on the main thread, so the action runs after the current
	 * message finishes rather than inline; a null action is ignored.
	 */
	public void runOnUiThread(Runnable action) {
		if (action != null) {
			if (mMainThreadHandler == null) {
				mMainThreadHandler = new Handler(Looper.getMainLooper());
			}
			mMainThreadHandler.post(action);
		}
	}

	/**
	 * A return of true means "stop": it adds a logged-in-user check on top of safety1's activity,
	 * name and network checks.
	 */
	private boolean safety() {
		if (safety1()) {
			return true;
		}
		// 安全校验2
		if (mChannelUser == null || mChannelUser.getUid() == -1) {
			Log.e("channel sdk ==>","用户没有登录，请先登录！！！");
			LogUtils.e("safety", "用户没登录");
			return true;
		}
		return false;
	}

	/**
	 * Checks run in order and the first failure returns true; only the network failure also shows
	 * a toast to the user.
	 */
	private boolean safety1() {
		if (null == mActivity) {// 安全校验1
			LogUtils.e("safety1", "mActivity == null");
			return true;
		}
		if (TextUtils.isEmpty(ChannelConstant.DIST_NAME)) {// 安全校验1
			LogUtils.e("safety1", ChannelConstant.class.getClass().getName(),
					"DIST_NAME == null");
			return true;
		}
		if(!Https.isNetworkAvailable(SDKUtils.getApp())){
    		LogUtils.e("safety1", "网络异常");
    		ToastUtils.showShortToast("没有网络，请检查网络状况。");
    		return true;
    	}
		return false;
	}

	/**
	 * 登陆
	 *
	 * @param user
	 */
	public void setUser(final ChannelUser user) {
		// Runs on the main thread. A null user reports failure; otherwise the user is stored
		// before any callback so that showFloatButton's safety check can pass.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (user == null) {
					LogUtils.e("登录失败，user is null");
					if (mILoginListener != null)
						mILoginListener.loginListener(0, null);
				} else {
					mChannelUser = user;
					// After this write, later login calls pass isFirstIn = false to the container
					// activity.
					saveBoolean(ChannelConstant.Channel_ISFIRSTLOGIN, false);
					// For a guest, the success callback waits until the user answers the guest
					// window; if mActivity is null, no window is shown and no callback is made.
					if (user.isIsTourists()) {// 判断是否为游客
						if (mActivity != null) {
							ChannelQuickGameWindow win = new ChannelQuickGameWindow(
									mActivity);
							win.setListener(new IWindowBackListener() {
								@Override
								public void back(boolean okOrCan) {
									// Confirming reports success and shows the float button;
									// declining clears the user and session and sets isLogout, and
									// the login listener is not called.
									if (okOrCan) {
										ChannelLoginBean loginBean = new ChannelLoginBean();
										user.setIsTourists(true);
										loginBean.setMobile(user.getMobile());
										loginBean.setUid(user.getUid());
										loginBean.setUserName(user.getUserName());
										loginBean.setSessionId(user.getSessionId());
										loginBean.setMethod(user.getMethod());
										LogUtils.w("setUser", "登录账号（游客）为"
												+ loginBean.toString());
										if (mILoginListener != null) {
											mILoginListener.loginListener(1,
													loginBean);
										}
										showFloatButton();
									} else {
										isOnLine = false;
										isFirst = true;
										mChannelUser = null;
			                             sessionId = null;
										// getInstance() returns this same object, so this is the
										// same as setting this.isLogout.
										ChannelUserCenter.getInstance().isLogout = true;
									}
								}
							});
							win.setTextInfo("您目前使用的是游客账号，为了账号的安全以及享受更好的服务，建议尽快升级为正式用户。");
							win.show();
						}
					} else {
						// 登录成功
						ChannelLoginBean loginBean = new ChannelLoginBean();
						// The bean copies five fields from the user; the success bean for a normal
						// user and for a confirmed guest is built the same way.
						loginBean.setMobile(user.getMobile());
						loginBean.setUid(user.getUid());
						loginBean.setUserName(user.getUserName());
						loginBean.setSessionId(user.getSessionId());
						loginBean.setMethod(user.getMethod());
						LogUtils.i("setUser", "登录账号（普通用户）为"
								+ loginBean.toString());
						if (mILoginListener != null) {
							mILoginListener.loginListener(1, loginBean);
						}
						// showFloatButton checks mChannelUser again inside its own posted task,
						// which runs after this one.
						showFloatButton();
					}
				}
			}

		});
	}
	
	/**
	 * Does not set mChannelUser, so the float button appears only if a user was stored earlier;
	 * otherwise safety() stops showFloatButton.
	 */
	public void wxLoginSucceed(ChannelLoginBean loginBean){
		// 登录成功
		if (mILoginListener != null) {
			mILoginListener.loginListener(1, loginBean);
		}
		showFloatButton();
	}

	/**
	 * commit() writes synchronously, so the flag is on disk before the next login reads it.
	 */
	private void saveBoolean(String key, boolean value) {
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean(key, value);
			editor.commit();
		}
	}

	/**
	 * Posted like the success path, so it reaches the listener stored by the latest login.
	 */
	public void setLoginFailCallback() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				LogUtils.d("setLoginFailCallback");
				if (mILoginListener != null) {
					mILoginListener.loginListener(0, null);
				}
			}
		});
	}

	/**
	 * Hides the button directly, without the safety() check, then clears the user; the host is
	 * told through outlog only when an init listener was given.
	 */
	public void logout() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				isOnLine = false;
				isFirst = true;
				if (mFloatService != null) {
					mFloatService.hideView();//注销时隐藏浮标
				}
				mChannelUser = null;
				if (mIInitListener != null) {
                    sessionId = null;
					mIInitListener.outlog();
				}
			}
		});
	}

	/**
	 * Unlike setUser, this neither touches the first-login flag nor shows the float button, and
	 * for a guest it returns without any callback when the activity is no longer alive.
	 */
	public void switchLogin(final ChannelUser user) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (user == null) {
					LogUtils.e("switchLogin", "切换账号失败，user=null");
					if (mISwitchLoginListener != null) {
						mISwitchLoginListener.switchLogin(0, null);
					}
				} else {
					mChannelUser = user;
					if (user.isIsTourists()) {
						if (!ActivityUtils.checkActivityLife(mActivity)) {
							return;
						}
						ChannelQuickGameWindow win = new ChannelQuickGameWindow(
								mActivity);
						win.setListener(new IWindowBackListener() {
							@Override
							public void back(boolean okOrCan) {
								// A decline clears the user and session here too, and the switch
								// listener receives nothing.
								if (okOrCan) {
									user.setIsTourists(true);
									ChannelLoginBean loginBean = new ChannelLoginBean();
									loginBean.setMobile(user.getMobile());
									loginBean.setUid(user.getUid());
									loginBean.setUserName(user.getUserName());
									loginBean.setSessionId(user.getSessionId());
									loginBean.setMethod(user.getMethod());
									LogUtils.w("switchLogin", "切换账号（游客）为"
											+ loginBean.toString());
									if (mISwitchLoginListener != null) {
										mISwitchLoginListener.switchLogin(1,
												loginBean);
									}
								} else {
									isOnLine = false;
									isFirst = true;
									mChannelUser = null;
		                             sessionId = null;
									ChannelUserCenter.getInstance().isLogout = true;
								}
							}
						});
						win.setTextInfo("您目前使用的是游客账号，为了账号的安全以及享受更好的服务，建议尽快升级为正式用户。");
						win.show();
					} else {
						// 登录成功
						ChannelLoginBean loginBean = new ChannelLoginBean();
						loginBean.setMobile(user.getMobile());
						loginBean.setUid(user.getUid());
						loginBean.setUserName(user.getUserName());
						loginBean.setSessionId(user.getSessionId());
						loginBean.setMethod(user.getMethod());
						LogUtils.w("switchLogin", "切换账号（普通用户）为"
								+ loginBean.toString());
						if (mISwitchLoginListener != null) {
							mISwitchLoginListener.switchLogin(1, loginBean);
						}
					}
				}
			}
		});
	}

	/**
	 * Returns without a callback when the center was never initialised.
	 */
	public void exit(final IExitListener iExitListener) {
		LogUtils.w("exit game start");
		if (null == mActivity) {
			return;
		}

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mIExitListener = iExitListener;
				// The H5 exit page is used only when "sw_close" is "1" and safety1 passes;
				// otherwise, including when the device is offline (safety1 also shows its toast),
				// the native confirm dialog appears.
				String sw_close= SharedPreferencesUtils.getString(mActivity.getApplicationContext(),
						"sw_close", "0");
				if(sw_close.equals("1") && !safety1()){
					LogUtils.w("调用H5退出界面");
					UserContainerActivity.exit(mActivity);
				}else{
					ChannelDialog exitGameDialog = new ChannelDialog(mActivity);
					exitGameDialog.setTextTitles("提示", "是否退出游戏？", "确定", "取消");
					exitGameDialog.setListener(new DialogBackListener() {
						@Override
						public void back(boolean okOrCan) {
							// Only a confirm with a stored exit listener goes on to exit(); cancel
							// just closes the dialog.
							if (okOrCan) {
								if (mIExitListener != null) {
									exit();
								}
							}
						}
					});
					exitGameDialog.show();
				}
			}
		});

	}
	
	/**
	 * Clears the user before reporting code 1, so any later floating-button action fails the
	 * safety check.
	 */
	public void exit() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
                mChannelUser = null;
				if (mIExitListener != null) {
					mIExitListener.ExitListener(1);
				}
			}
		});
	}

	public void submitExtraData(final ChannelSubmitParams submitParam) {
		
	}
	
	/**
	 * Posts the same real-name flow that the floating button's IDENTIFY_VIEW code opens.
	 */
	public void identify(){
		toIdentify();
	}
	
	/**
	 * 微信授权
	 */
	public void showWeChatAuthorizationDialog(@NonNull IWXAuthorizationListener wxAuthorizationListener) {
		// Reads the uid of the current user immediately, so a logged-in user is a precondition.
		WXAPIManager.getInstance().showWeChatAuthorizationDialog(mActivity, mChannelUser.getUid(), wxAuthorizationListener);
	}
	
	/**
	 * Checks run in order: a dead activity, the sticky hide flag, then safety(); any one of them
	 * stops the button from showing.
	 */
	public void showFloatButton() {
		// 显示浮标
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
                try {
					LogUtils.d("showFloatButton", "isHideFV=" + isHideFV);
					if (!ActivityUtils.checkActivityLife(mActivity)) {
						return;
					}
					if(isHideFV){
						return;
					}
					if (safety()) {
						return;
					}
					Log.i("channel sdk ==>", "showFloatButton");
					LogUtils.d("showFloatButton", "登陆成功  显示浮标");
					if (mFloatService != null) {
						mFloatService.showView();
					}
				}catch (Exception e){
					e.printStackTrace();
                }
			}
		});
	}

	/**
	 * Because safety() runs first, with no logged-in user this does nothing.
	 */
	public void hideFloatButton() {
		// 隐藏浮标
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (safety()) {
					return;
				}
				Log.w("channel sdk ==>", "隐藏浮标");
				LogUtils.w("隐藏浮标");
				if (mFloatService != null) {
					mFloatService.hideView();
				}
			}
		});
	}

	/**
	 * Subject to the same safety() check, so it takes effect only while a user is still set; the
	 * existing note in onDestroy relies on this.
	 */
	protected void destroyFloatButton() {
		// 销毁浮标
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (safety()) {
					return;
				}
				Log.w("channel sdk ==>", "销毁浮标");
				LogUtils.w("销毁浮标");
				if (mFloatService != null) {
					mFloatService.destroyView();
				}
			}
		});
	}

	@Override
	public void onStart() {
		LogUtils.d("onstart");
	}

	@Override
	public void onRestart() {
		LogUtils.d("onRestart");

	}

	@Override
	public void onResume() {
		LogUtils.d("onResume");
		// Shows the button only when it was not hidden by the user and isOnLine is true; every
		// other case hides it.
		if (!isHideFV && isOnLine) {
			Log.i("channel sdk ==>", "isOnline is:" + isOnLine);
			showFloatButton();
		} else {
			LogUtils.w("isHideFV:" + isHideFV, "isOnLine:" + isOnLine);
			hideFloatButton();
		}
	}

	@Override
	public void onPause() {
		LogUtils.d("onPause");
		// Hiding is posted, so it runs after any show request that was already queued.
		hideFloatButton();
	}

	@Override
	public void onStop() {
		LogUtils.d("onStop");

	}

	// 回收资源
	@Override
	public void onDestroy() {
		LogUtils.d("onDestroy");
		try {
			// The destroy is posted, and so is clearing the user after it, since the destroy needs
			// the user; the receiver is removed right away on this thread.
			destroyFloatButton();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mChannelUser = null;
				}
			});
			// Nulling the field after unregistering keeps a second onDestroy from unregistering
			// the same receiver again.
			if (mNetworkConnectChangedReceiver != null) {
				mActivity.unregisterReceiver(mNetworkConnectChangedReceiver);
				mNetworkConnectChangedReceiver = null;
			}

		}catch (Exception ex){
			ex.printStackTrace();
		}
	}

	// *************************************logicLifeCycle
	// Start***************************************************
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only logs; no result is used by this class.
		LogUtils.d("onActivityResult", "requestCode:" + requestCode,
				"resultCode:" + resultCode,
				"data:" + (data != null && data.getExtras() != null ? data.getExtras().toString() : " null"));
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		LogUtils.d("onRequestPermissionsResult", "requestCode:" + requestCode,
				"permissions:" + permissions, "grantResults:" + grantResults);
	}

	@Override
	public void onNewIntent(Intent intent) {
		LogUtils.d("onNewIntent");
	}

	/**
	 * Exposes the activity list from UserConstant so that the host can declare or check the
	 * container activities.
	 */
	public String[] getUserCenterAllActivities() {
		return UserConstant.ACTIVITYS;
	}

	// *************************************logicLifeCycle
	// End***************************************************

	// *************************************FloatLifeCycle
	// Start***************************************************

	/**
	 * 0:用户中心 1：社区，2：客服，3：隐藏浮标，4：实名认证
	 *
	 * @param code
	 */
	@Override
	public void eventCode(int code) {
		// Runs directly on the caller's thread; only the navigation targets themselves are posted.
		switch (code) {
		case CENTER_VIEW:// 用户中心
			toUserCenter();
			/**
			 * 跳转到"用户中心"
			 **/
			startTrack_Flag_02 = "J-02";
			break;
		case SOCIAL_VIEW:// 社区
			// A missing "sw_community" value defaults to "0", which only shows a toast; any other
			// value opens the community.
			String sw_community= SharedPreferencesUtils.getString(mActivity, "sw_community", "0");
			if ("0".equals(sw_community)) {
				LogUtils.w("悬浮球 社区 sw_community:"+sw_community);
				Toast.makeText(mActivity, "敬请期待~", Toast.LENGTH_SHORT).show();
			} else {
				toAppCommunity();
				/**
				 * 跳转到 "社区"
				 **/
				startTrack_Flag_02 = "J-03";
			}
			break;
		case KEFU_VIEW:// 客服
			String sw_customer= SharedPreferencesUtils.getString(mActivity, "sw_customer", "0");
			if (sw_customer.equals("0")) {
				LogUtils.w("悬浮球 客服 sw_customer:"+sw_customer);
				Toast.makeText(mActivity, "敬请期待~", Toast.LENGTH_SHORT).show();
			} else {
				toCustomerService();
				/**
				 * 跳转到"客服"
				 **/
				startTrack_Flag_02 = "J-04";
			}
			break;
		case HIDE_VIEW:// 隐藏
			// Hides directly, without safety(), and sets the sticky flag so that onResume and
			// showFloatButton keep the button hidden.
			isHideFV = true;
			if (mFloatService != null) {
				mFloatService.hideView();
			}
			break;
		case IDENTIFY_VIEW:// 开启实名认证
			toIdentify();
			break;

		default:
			break;
		}
	}

	/**
	 * Records the last destination opened from the floating menu; it is set right after the
	 * navigation task is posted, so it changes even if that task later stops at safety().
	 */
	public String startTrack_Flag_02 = "";

	/**
	 * 实名认证
	 */
	protected void toIdentify() {
		// Needs a logged-in user; with "sw_loginRealName" at its default "0", only a toast
		// appears.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (safety()) {
					return;
				}
				String sw_loginRealName= SharedPreferencesUtils.getString(mActivity,
						"sw_loginRealName", "0");
				if ("0".equals(sw_loginRealName)) {
					Toast.makeText(mActivity, "敬请期待~", Toast.LENGTH_SHORT).show();
					LogUtils.w("当前没有开始实名制");
				} else {
					LogUtils.w("toIdentify", "mChannelUser:" + mChannelUser.toString());
					// An OpenRealName value of "0" shows a notice that real-name verification is
					// already done; any other value opens the verification page.
					if("0".equals(mChannelUser.getOpenRealName())){
						MessageTipAlertDialog messageTipAlertDialog = new MessageTipAlertDialog(mActivity);
						messageTipAlertDialog.setTitleText("温馨提示");
						messageTipAlertDialog.setContentText("您已经实名了。");
						messageTipAlertDialog.setConfirmText("知道了");
						messageTipAlertDialog.show();
					}else {
						UserContainerActivity.toIdentify(mActivity);
					}
				}
			}
		});
	}

	protected void toUserCenter() {
		// 跳转用户中心
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (safety()) {
					return;
				}
				// Passes the guest flag under the extra key "user" so the user center can tell
				// guest accounts apart.
				Intent in = new Intent(mActivity, UserContainerActivity.class);
				in.putExtra("user", mChannelUser.isIsTourists());
				UserContainerActivity.UserCenter(mActivity, in);
			}
		});
	}

	protected void toAppCommunity() {
		// 跳转社区
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (safety()) {
					return;
				}
				UserContainerActivity.toAppCommunity(mActivity);
			}
		});
	}

	protected void toCustomerService() {
		// 跳转客服
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (safety()) {
					return;
				}
				UserContainerActivity.toCustomerService(mActivity);
			}
		});
	}

	// *************************************FloatLifeCycle 
	// End***************************************************

	/**
	 * 网络状态监听
	 */

	@Override
	public void hasNet() {
		// Reuses the downloader from initBroadcast; otherwise it builds one with the init listener
		// and no completion listener, so an update check runs each time the network returns.
		DownLoadUIUtils utils = ChannelUserCenter.getInstance()
				.getDownLoadUI();
		if (utils == null)
			utils = new DownLoadUIUtils(ChannelUserCenter.getInstance()
					.getActivity(), ChannelUserCenter.getInstance()
					.getChannelInitListener(), ChannelUserCenter.getInstance()
					.getPreferences(), null);
		utils.CheckUpData();
	}
	
	/**
	 * Forwards to the listener given at init, so it must follow initUserCenter.
	 */
	public void testPay(){
		mTestPayListener.testPayBack();
	}
}
