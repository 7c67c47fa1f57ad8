/*
 * Withdraw plugin contract: withdraw with a listener, request WeChat authorisation, and check
 * method support by name.
 */
package com.belreza.sdk.inter;

import com.belreza.sdk.bean.WithdrawBean;

/**
 * 提现插件（类型9）
 */
public interface IWithdraw {
    void withdraw(WithdrawBean withdrawBean, IWithdrawListener listener);

    void requestWXAuthorise(IAuthorizationListener authorizationListener);

    boolean isSupportMethod(String methodName);
}
