/*
 * Runs WebView and dialog work for the user container on the UI thread. Each public action except
 * isActivityGone hands a Runnable to ChannelUserCenter.getInstance().runOnUiThread and catches
 * exceptions inside it, so failures are only printed. The only state is the activity and a loading
 * dialog that is created on demand and dropped when closed.
 */
package com.talletra.sdk.user.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.WebView;

import com.talletra.sdk.common.constant.ChannelUrlConstant;
import com.talletra.sdk.common.http.UrlManager;
import com.talletra.sdk.common.utils.EnvelopedDataUtil;
import com.talletra.sdk.common.utils.LogUtils;
import com.talletra.sdk.common.utils.ToastUtils;
import com.talletra.sdk.common.view.LoadingProgressDialog;
import com.talletra.sdk.user.ChannelUserCenter;
import com.talletra.sdk.user.utils.UserEnvelopedDataUtil;

import java.util.Map;

public class UserContainerHelper {
	private Activity mActivity = null;
	private LoadingProgressDialog mLoadingProgressDialog = null;

	public UserContainerHelper(Activity activity) {
		mActivity = activity;
	}

	/**
	 * params becomes a map, is enveloped, and is passed to the page's getSign inside single
	 * quotes. A null webView makes this do nothing.
	 */
	public void callJS_getSign(final String params, final WebView webView) {
		if (webView != null) {
			ChannelUserCenter.getInstance().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						Map<String, String> datas = EnvelopedDataUtil.toHashMap(params);
						String datastr = UserEnvelopedDataUtil.toEnveloped(datas, mActivity);
						LogUtils.w("callJS_getSign", "getSign -> data:", datastr);

						webView.loadUrl("javascript:getSign('" + datastr + "');");
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		}
	}

	public void downloadApk(final String urlPath) {
		ChannelUserCenter.getInstance().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					// Double quotes are stripped first, so a value sent as a JSON string still
					// parses. If no activity handles ACTION_VIEW for the URI, a toast is shown
					// instead.
					Uri uri = Uri.parse(urlPath.replace("\"",""));
					Intent downloadIntent = new Intent(Intent.ACTION_VIEW, uri);
					if (downloadIntent.resolveActivity(mActivity.getPackageManager()) != null) {
						mActivity.startActivity(downloadIntent);
					} else {
						ToastUtils.showLongToast("未安装有浏览器");
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}

	public void switchLogin(final WebView webView) {
		if (webView != null) {
			ChannelUserCenter.getInstance().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						webView.loadUrl(UrlManager.getOnelevelUrl(ChannelUrlConstant.PHONE_LOGIN));
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			});
		}
	}

	public void showLoadingProgressDialog() {
		ChannelUserCenter.getInstance().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					// The dialog is built and shown only while the activity is neither finishing
					// nor destroyed. One instance is reused until closeLoadingProgressDialog drops
					// it.
					if (isActivityGone()) {
						LogUtils.e("当前Activity已被销毁了");
					} else {
						if (mLoadingProgressDialog == null) {
							mLoadingProgressDialog = new LoadingProgressDialog(mActivity);
						}
						mLoadingProgressDialog.show();
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}

	public boolean isActivityGone() {
		// isDestroyed exists only from API 17, so older versions check isFinishing alone.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return mActivity.isDestroyed() || mActivity.isFinishing();
		} else {
			return mActivity.isFinishing();
		}
	}

	public void closeLoadingProgressDialog() {
		ChannelUserCenter.getInstance().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				try {
					if (mLoadingProgressDialog != null && mLoadingProgressDialog.isShowing()) {
						mLoadingProgressDialog.dismiss();
						// Clearing the field makes the next show build a new dialog. A dialog that
						// isn't showing is left in place.
						mLoadingProgressDialog = null;
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}

	/**
	 * Only forwards to quickRegisterAndLogin on the UI thread, and a null helper does nothing.
	 */
	public void phoneRegister(final LoginHelper loginhelper) {
		Log.w("channel sdk ==>", "手机注册phoneRegistere");
		ChannelUserCenter.getInstance().runOnUiThread(new Runnable() {
			@Override
			public void run() {

				if(loginhelper!=null){
					loginhelper.quickRegisterAndLogin();
				}
			}
		});


	}

}
