package com.belreza.sdk.identify;

/**
 * 实名认证页面（JS 对象名 SDKAPI）调用的方法
 */
public interface JSInterface {
    /**
     * @param json {"IDNumber":"...","name":"..."}
     */
    void analyzeFromH5(String json);

    void closeWindow();

    void closeFCMWindow();
}
