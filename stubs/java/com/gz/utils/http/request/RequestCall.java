/*
 * Stand-in for the maker's HTTP wrapper com.gz.utils.http (not served by any registry): one built
 * request, run synchronously on the shared okhttp3 client.
 */
package com.gz.utils.http.request;

import com.gz.utils.http.OkHttpUtils;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public abstract class RequestCall {

    protected abstract Request createRequest();

    /** Runs the request on the calling thread; a malformed URL is reported as an IOException. */
    public Response execute() throws IOException {
        Request request;
        try {
            request = createRequest();
        } catch (IllegalArgumentException | NullPointerException e) {
            throw new IOException("bad request: " + e.getMessage(), e);
        }
        return OkHttpUtils.getInstance().getOkHttpClient().newCall(request).execute();
    }
}
