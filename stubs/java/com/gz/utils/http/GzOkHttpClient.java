/*
 * Stand-in for the maker's HTTP wrapper com.gz.utils.http (not served by any registry): sets up the
 * shared okhttp3 client used by OkHttpUtils.
 */
package com.gz.utils.http;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class GzOkHttpClient {

    private static final GzOkHttpClient INSTANCE = new GzOkHttpClient();

    public static GzOkHttpClient getInstance() {
        return INSTANCE;
    }

    public void initOkHttpUtils() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
        OkHttpUtils.initClient(client);
    }
}
