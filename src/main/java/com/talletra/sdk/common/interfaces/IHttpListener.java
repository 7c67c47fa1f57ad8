/*
 * Paired success and failure callbacks, each carrying one string.
 */
package com.talletra.sdk.common.interfaces;

/**
 * Http请求结果回调
 */
public interface IHttpListener {
    void succeed(String response);

    void fail(String message);
}
