/*
 * Stand-in for the maker's HTTP wrapper com.gz.utils.http (not served by any registry): GET request,
 * params appended to the URL's query (a null value is sent as "null").
 */
package com.gz.utils.http.builder;

import com.gz.utils.http.request.RequestCall;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    @Override
    public RequestCall build() {
        return new RequestCall() {
            @Override
            protected Request createRequest() {
                HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    urlBuilder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
                }
                return new Request.Builder().url(urlBuilder.build()).tag(tag).get().build();
            }
        };
    }
}
