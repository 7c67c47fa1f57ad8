/*
 * Carries init's one outcome, whether account switching is supported, set in the constructor;
 * toString is what GameActivity prints for onInitResult.
 */
package com.belreza.sdk.bean;

/**
 * 初始化结果
 */
public class InitResult {
    private boolean supportSwitchAccount;//是否支持切换账号

    public InitResult(boolean supportSwitchAccount) {
        this.supportSwitchAccount = supportSwitchAccount;
    }

    public boolean isSupportSwitchAccount() {
        return supportSwitchAccount;
    }

    @Override
    public String toString() {
        return "InitResult{supportSwitchAccount=" + supportSwitchAccount + '}';
    }
}
