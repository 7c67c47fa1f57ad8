package com.belreza.sdk.inter;

/**
 * 渠道实名认证结果：36 成年，37 未成年，38 失败可继续，39 失败需退出
 */
public interface IEventStringCallBack {
    void onResult(int code, String msg);
}
