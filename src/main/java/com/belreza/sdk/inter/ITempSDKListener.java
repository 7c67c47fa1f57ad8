/*
 * Callbacks the SDK uses to report back to the game: a generic code and message, plus init,
 * logout, login auth, payment and exit results.
 */
package com.belreza.sdk.inter;

import com.belreza.sdk.bean.InitResult;
import com.belreza.sdk.bean.PayResult;
import com.belreza.sdk.bean.UToken;

/**
 * SDK回调；游戏使用它的实现 com.belreza.sdk.TempSDKListener
 */
public interface ITempSDKListener {
    void onResult(int code, String msg);

    void onInitResult(InitResult result);

    void onLogout();

    void onAuthResult(UToken uToken);

    void onPayResult(PayResult result);

    void onExitResult();
}
