package com.belreza.sdk;

import android.app.Activity;

import com.belreza.sdk.bean.PayParams;
import com.belreza.sdk.bean.SDKParams;
import com.belreza.sdk.bean.UserExtraData;

/**
 * Base of a channel SDK adapter (com.belreza.sdk.mw.ChannelSdk).
 */
public abstract class ChannelSdk {
    protected SDKState state = SDKState.StateDefault;

    /**
     * @return the names of the methods the channel supports
     */
    public abstract String[] initSDK(Activity activity, SDKParams sdkParams);

    public abstract void parseSDKParams(SDKParams sdkParams);

    protected abstract void initSdk(Activity activity);

    public abstract void setAllSdkListener();

    public abstract void login();

    public abstract void pay(PayParams payParams);

    public abstract void logout();

    public abstract void exit();

    public abstract boolean submitExtraData(UserExtraData userExtraData);

    public abstract String getOrderExtension();

    /**
     * Callers compare ordinals, so the declaration order is part of the logic.
     */
    public enum SDKState {
        StateDefault,
        StateIniting,
        StateInited,
        StateLogin,
        StateLogined
    }
}
