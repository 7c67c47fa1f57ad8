/*
 * Thin wrappers that forward straight to HttpUtils and NetworkUtils with no extra handling, so
 * their blocking behavior and their results come from those classes.
 */
package com.talletra.sdk.common.http;

import android.content.Context;

import com.belreza.sdk.utils.HttpUtils;
import com.belreza.sdk.utils.NetworkUtils;

/**
 * 同步 HTTP 请求（须在子线程调用），失败返回 null
 */
public class Https {

    /**
     * POST 已编码的表单内容
     */
    public static String postDownloadJson(String url, String formBody) {
        return HttpUtils.httpPost(url, formBody);
    }

    public static String getJsonByInternet(String url) {
        return HttpUtils.httpGet(url);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isConnected(context);
    }
}
