/*
 * Base ITempSDKListener whose callbacks only record the callback's name in TempCheckUtils' API
 * list and ignore their arguments. An instance, or a subclass, is what
 * TempGameCenter.setSDKListener hands to TempSDK. A subclass that overrides a callback records the
 * name only if it calls the super method.
 */
package com.belreza.sdk;

import com.belreza.sdk.bean.InitResult;
import com.belreza.sdk.bean.PayResult;
import com.belreza.sdk.bean.UToken;
import com.belreza.sdk.inter.ITempSDKListener;
import com.belreza.sdk.utils.TempCheckUtils;

/**
 * desc : 封装ITempSDKListener的接口
 */
public class TempSDKListener implements ITempSDKListener {
    @Override
    public void onResult(int code, String msg) {
        // The code and message are ignored; only the name "onResult" is recorded.
        TempCheckUtils.getInstance().setApiList("onResult");
    }

    @Override
    public void onInitResult(InitResult result) {
        TempCheckUtils.getInstance().setApiList("onInitResult");
    }

    @Override
    public void onLogout() {
        TempCheckUtils.getInstance().setApiList("onLogout");
    }

    @Override
    public void onAuthResult(UToken uToken) {
        TempCheckUtils.getInstance().setApiList("onAuthResult");
    }

    @Override
    public void onPayResult(PayResult result) {
        TempCheckUtils.getInstance().setApiList("onPayResult");
    }

    @Override
    public void onExitResult() {
        TempCheckUtils.getInstance().setApiList("onExitResult");
    }

}
