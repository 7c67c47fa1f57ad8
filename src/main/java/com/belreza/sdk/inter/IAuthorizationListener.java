package com.belreza.sdk.inter;

/**
 * 微信授权结果：42 已授权，43 授权失败或未登录，44 显示公众号二维码
 */
public interface IAuthorizationListener {
    void authorizationResult(int code, String msg);
}
