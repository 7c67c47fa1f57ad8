/*
 * Adapts the channel SDK singleton to the user-adapter interface: the constructor sets up device
 * info and the channel SDK with the global SDK parameters, and each user action then delegates
 * straight to that singleton.
 */
package com.belreza.sdk.mw;

import android.app.Activity;

import com.talletra.sdk.common.utils.DeviceInfo;
import com.talletra.sdk.common.utils.LogUtils;
import com.belreza.sdk.TempSDK;
import com.belreza.sdk.adapter.TempUserAdapter;
import com.belreza.sdk.bean.UserExtraData;

public class ChannelUser extends TempUserAdapter {
    public ChannelUser(Activity activity) {
        super(activity);
        channelSdk = ChannelSdk.getInstance();
        DeviceInfo.getInstance().init(activity);
        // The value returned by initSDK becomes this adapter's set of supported methods.
        setSupportedMethods(ChannelSdk.getInstance().initSDK(activity, TempSDK.getInstance().getSDKParams()));
    }

    @Override
    public void login() {
        LogUtils.d("channeluser login");
        ChannelSdk.getInstance().login();
    }

    @Override
    public void logout() {
        ChannelSdk.getInstance().logout();
    }

    @Override
    public boolean submitExtraData(UserExtraData data) {
        return ChannelSdk.getInstance().submitExtraData(data);
    }

    @Override
    public void exit() {
        ChannelSdk.getInstance().exit();
    }
}
