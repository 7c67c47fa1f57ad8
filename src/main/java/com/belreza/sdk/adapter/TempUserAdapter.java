package com.belreza.sdk.adapter;

import android.app.Activity;

import com.belreza.sdk.ChannelSdk;
import com.belreza.sdk.bean.UserExtraData;
import com.belreza.sdk.inter.IUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base of channel user plugins: the subclass sets channelSdk and the supported method names; the
 * default bodies forward to channelSdk.
 */
public class TempUserAdapter implements IUser {
    protected Activity mActivity;
    protected ChannelSdk channelSdk;
    private List<String> supportedMethods = new ArrayList<String>();

    public TempUserAdapter(Activity activity) {
        this.mActivity = activity;
    }

    protected void setSupportedMethods(String[] methods) {
        supportedMethods.clear();
        if (methods != null) {
            supportedMethods.addAll(Arrays.asList(methods));
        }
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return supportedMethods.contains(methodName);
    }

    @Override
    public void login() {
        if (channelSdk != null) {
            channelSdk.login();
        }
    }

    @Override
    public void loginCustom(String customData) {
        login();
    }

    @Override
    public void switchLogin() {
        logout();
    }

    @Override
    public void showAccountCenter() {
    }

    @Override
    public void logout() {
        if (channelSdk != null) {
            channelSdk.logout();
        }
    }

    @Override
    public boolean submitExtraData(UserExtraData extraData) {
        return channelSdk != null && channelSdk.submitExtraData(extraData);
    }

    @Override
    public void exit() {
        if (channelSdk != null) {
            channelSdk.exit();
        }
    }

    @Override
    public void postGiftCode(String code) {
    }
}
