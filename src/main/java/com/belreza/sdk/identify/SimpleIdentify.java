/*
 * Default IIdentify that answers status queries from the IdentifyInfo that TempSDK shares and
 * starts verification by opening HWGameIDActivity on the realname URL. realNameAuthentication and
 * noticeChannelIdentifyInfo do nothing, and every method name is reported as supported.
 */
package com.belreza.sdk.identify;

import android.content.Context;
import android.content.Intent;

import com.belreza.sdk.TempSDK;
import com.belreza.sdk.constant.TempConstants;
import com.belreza.sdk.inter.IEventStringCallBack;
import com.belreza.sdk.inter.IIdentify;
import com.belreza.sdk.utils.LogUtils;

public class SimpleIdentify implements IIdentify {

	private Context context;

	public SimpleIdentify(Context context) {
		this.context = context;
	}

	@Override
	public void realNameAuthentication(IEventStringCallBack callBack) {

	}

	@Override
	public boolean isSupportMethod(String methodName) {
		return true;
	}

	@Override
	public boolean isIdentify() {
		// Before TempSDK has any IdentifyInfo the player counts as not verified; isAudlt below
		// applies the same null rule to the adult flag.
		return TempSDK.getInstance().getIdentifyInfo() == null ? false : TempSDK.getInstance().getIdentifyInfo().getCreateTime();
	}

	@Override
	public boolean isAudlt() {
		return TempSDK.getInstance().getIdentifyInfo() == null ? false : TempSDK.getInstance().getIdentifyInfo().getIsAdult();
	}

	@Override
	public void noticeChannelIdentifyInfo(final String identifyInfo) {
	}

	@Override
	public void identify() {
		LogUtils.d("开始实名认证", "url:" + TempSDK.getInstance().getURL(TempConstants.KEY_REALNAME_URL));
		// No fcm2 extra is passed, so the activity sees -1 and runs the normal flow, where closing
		// it may resume a parked payment.
		Intent intent = new Intent(context, HWGameIDActivity.class);
		intent.putExtra("url", TempSDK.getInstance().getURL(TempConstants.KEY_REALNAME_URL));
		context.startActivity(intent);
	}
}
