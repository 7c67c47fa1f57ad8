/*
 * Neither method takes arguments, so an implementation must capture any context it needs itself.
 */
package com.belreza.sdk.privacy;

/**
 * 隐私协议结果回调
 */
public interface ZW2UserAgrementCallback {
    void onAgree();

    void onDisAgree();
}
