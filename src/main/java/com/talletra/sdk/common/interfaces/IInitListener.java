package com.talletra.sdk.common.interfaces;

/**
 * 渠道SDK初始化回调，code 1 成功，0 失败；outlog 通知游戏账号已注销
 */
public interface IInitListener {
    void initListener(int code, String msg);

    void outlog();
}
