/*
 * User plugin contract: login variants, account switching and account center, logout, role data
 * submission, exit and gift codes, plus a check of supported methods by name.
 */
package com.belreza.sdk.inter;

import com.belreza.sdk.bean.UserExtraData;

/**
 * 用户插件（类型1）
 */
public interface IUser {
    void login();

    void loginCustom(String customData);

    void switchLogin();

    void showAccountCenter();

    void logout();

    boolean submitExtraData(UserExtraData extraData);

    void exit();

    void postGiftCode(String code);

    boolean isSupportMethod(String methodName);
}
