/*
 * Real-name plugin contract: start verification, query verified and adult status, accept channel
 * status as JSON, or verify through a callback.
 */
package com.belreza.sdk.inter;

/**
 * 实名认证插件（类型7）
 */
public interface IIdentify {
    void identify();

    boolean isIdentify();

    boolean isAudlt();

    /**
     * @param jsonData {"isRealName":boolean,"isAdult":boolean}
     */
    void noticeChannelIdentifyInfo(String jsonData);

    void realNameAuthentication(IEventStringCallBack callBack);

    boolean isSupportMethod(String methodName);
}
