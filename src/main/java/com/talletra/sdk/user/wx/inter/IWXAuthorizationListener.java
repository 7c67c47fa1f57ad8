package com.talletra.sdk.user.wx.inter;

/**
 * WeChat login or bind result: status 1 success (jsonMsg is the result JSON), 0 failure (jsonMsg
 * is the message).
 */
public interface IWXAuthorizationListener {
    void authorizationResult(int status, String jsonMsg);
}
