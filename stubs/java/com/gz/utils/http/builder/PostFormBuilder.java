/*
 * Stand-in for the maker's HTTP wrapper com.gz.utils.http (not served by any registry): POST with the
 * params as an application/x-www-form-urlencoded body (a null value is sent as "null").
 */
package com.gz.utils.http.builder;

import com.gz.utils.http.request.RequestCall;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {

    @Override
    public RequestCall build() {
        return new RequestCall() {
            @Override
            protected Request createRequest() {
                FormBody.Builder body = new FormBody.Builder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    body.add(entry.getKey(), String.valueOf(entry.getValue()));
                }
                return new Request.Builder().url(url).tag(tag).post(body.build()).build();
            }
        };
    }
}
