/*
 * Base for channel user plugins. It keeps the Activity given at construction and a channelSdk
 * field for the subclass to fill, and answers isSupportMethod from the list setSupportedMethods
 * holds. loginCustom and switchLogin fall back to login and logout, while the account center and
 * gift code do nothing unless overridden.
 */
package com.belreza.sdk.adapter;

import android.app.Activity;

import com.belreza.sdk.ChannelSdk;
import com.belreza.sdk.inter.IUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base of channel user plugins: the subclass sets channelSdk and the supported method names, and
 * implements login, logout, submitExtraData and exit.
 */
public abstract class TempUserAdapter implements IUser {
    protected Activity mActivity;
    protected ChannelSdk channelSdk;
    private List<String> supportedMethods = new ArrayList<String>();

    public TempUserAdapter(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Replaces the list rather than adding to it; null leaves it empty, so no method is reported
     * as supported.
     */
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
    public void loginCustom(String customData) {
        // The custom data is ignored; a plain login runs.
        login();
    }

    @Override
    public void switchLogin() {
        // Switching only logs out; a new login comes from a later login call.
        logout();
    }

    @Override
    public void showAccountCenter() {
    }

    @Override
    public void postGiftCode(String code) {
    }
}
