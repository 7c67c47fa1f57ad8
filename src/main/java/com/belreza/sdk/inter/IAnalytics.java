/*
 * Event methods an analytics plugin implements for levels, tasks, payments, virtual items,
 * accounts and roles, plus isSupportMethod, which reports whether the plugin implements a method
 * named by a string.
 */
package com.belreza.sdk.inter;

/**
 * 统计插件（类型5）
 */
public interface IAnalytics {
    void startLevel(String level);

    void failLevel(String level);

    void finishLevel(String level);

    void startTask(String level, String taskName);

    void failTask(String level);

    void finishTask(String level);

    void paySuccess(String orderID);

    void buy(String item, int number, double price);

    void use(String item, int number, double price);

    void bonus(String item, int number, double price, int pay_source);

    void register(String account);

    void login(String account);

    void logout();

    void levelup(int level);

    void retained(int days);

    void createRole(String roleId);

    boolean isSupportMethod(String methodName);
}
