/*
 * Broadcast receiver that registers the app with the WeChat SDK whenever it receives a broadcast.
 * It uses the API object and app ID given to its constructor.
 */
package com.talletra.sdk.user.wx.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.opensdk.openapi.IWXAPI;

public class WxRegisterBroadcast extends BroadcastReceiver {
    private IWXAPI mWxApi;
    private String mWXAppID;

    public WxRegisterBroadcast(IWXAPI wxApi, String wXAppID) {
        mWxApi = wxApi;
        this.mWXAppID = wXAppID;
    }

    /**
     * The intent is ignored, and nothing happens when the API object is null or the app ID is
     * empty.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        //将应用注册到微信
        if (mWxApi != null && !TextUtils.isEmpty(mWXAppID))
            mWxApi.registerApp(mWXAppID);
    }

}
