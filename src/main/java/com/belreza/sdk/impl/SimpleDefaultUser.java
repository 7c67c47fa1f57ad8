/*
 * Forwards IUser calls to the TempSDKDefaultSDK singleton, which the constructor initialises with
 * the activity. loginCustom ignores its data and does a plain login, switchLogin only logs out,
 * and showAccountCenter and postGiftCode do nothing.
 */
package com.belreza.sdk.impl;

import android.app.Activity;

import com.belreza.sdk.bean.UserExtraData;
import com.belreza.sdk.inter.IUser;

import java.util.Arrays;
import java.util.List;

/**
 * User plugin of the SDK's virtual channel (TempSDKDefaultSDK, H5 pages in HWGameActivity), used
 * when no user plugin is configured.
 */
public class SimpleDefaultUser implements IUser {
    /**
     * isSupportMethod answers only from this list, so showAccountCenter, loginCustom and
     * postGiftCode report unsupported even though they can still be called.
     */
    private static final List<String> SUPPORTED_METHODS = Arrays.asList("login", "logout", "switchLogin", "submitExtraData", "exit");

    public SimpleDefaultUser(Activity activity) {
        TempSDKDefaultSDK.getInstance().initSDK(activity);
    }

    @Override
    public void login() {
        TempSDKDefaultSDK.getInstance().login();
    }

    @Override
    public void loginCustom(String customData) {
        login();
    }

    @Override
    public void switchLogin() {
        TempSDKDefaultSDK.getInstance().logout();
    }

    @Override
    public void showAccountCenter() {
    }

    @Override
    public void logout() {
        TempSDKDefaultSDK.getInstance().logout();
    }

    @Override
    public boolean submitExtraData(UserExtraData extraData) {
        return TempSDKDefaultSDK.getInstance().submitExtraData(extraData);
    }

    @Override
    public void exit() {
        TempSDKDefaultSDK.getInstance().exit();
    }

    @Override
    public void postGiftCode(String code) {
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return SUPPORTED_METHODS.contains(methodName);
    }
}
