package com.belreza.sdk.utils;

/**
 * RequestTask 的结果回调（主线程），请求失败时 result 为 null
 */
public interface ReqResult {
    void requestResult(String result);
}
