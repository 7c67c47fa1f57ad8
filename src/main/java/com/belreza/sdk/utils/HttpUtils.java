/*
 * Every public call goes through request(): a null body means GET, and any other body, even an
 * empty one, means POST. The whole response is read into memory and decoded as UTF-8, and every
 * failure becomes null.
 */
package com.belreza.sdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 同步 HTTP 请求（须在子线程调用）。失败或非 200 时返回 null
 */
public class HttpUtils {

    /**
     * Connect and read timeouts apply separately, so one call can take longer than 15 seconds in
     * total.
     */
    private static final int TIMEOUT = 15 * 1000;

    public static String httpGet(String url) {
        return request(url, null);
    }

    /**
     * 以 application/x-www-form-urlencoded 提交参数，null 值按 "null" 提交（与签名 JsonUtils.reqDataMD5 一致）
     */
    public static String httpPost(String url, Map<String, String> params) {
        StringBuilder body = new StringBuilder();
        try {
            if (params != null) {
                // The map's iteration order sets the field order. Example: {"a":"1","b":null}
                // becomes "a=1&b=null", and URLEncoder turns spaces into "+".
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            LogUtils.e("httpPost", e);
            return null;
        }
        return httpPost(url, body.toString());
    }

    /**
     * 提交已编码好的表单内容
     */
    public static String httpPost(String url, String formBody) {
        // A null body is still sent as an empty POST, not as a GET.
        return request(url, formBody == null ? "" : formBody);
    }

    private static String request(String url, String postBody) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setUseCaches(false);
            if (postBody != null) {
                connection.setRequestMethod("POST");
                // setDoOutput must be set before getOutputStream, or the body cannot be written.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = connection.getOutputStream();
                out.write(postBody.getBytes("UTF-8"));
                out.close();
            }
            int code = connection.getResponseCode();
            // Any code other than 200, including 204 or a redirect that was not followed, returns
            // null without reading the body.
            if (code != HttpURLConnection.HTTP_OK) {
                LogUtils.w("HttpUtils", url, "responseCode:" + code);
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                result.write(buffer, 0, len);
            }
            in.close();
            // Decoded as UTF-8 whatever charset the response declares.
            return result.toString("UTF-8");
        } catch (Exception e) {
            // Timeouts, bad URLs and I/O errors all end here as null.
            LogUtils.e("HttpUtils", url, e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
