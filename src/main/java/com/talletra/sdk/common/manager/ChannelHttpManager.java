/*
 * Runs GET and POST form requests on a shared pool of six threads and passes the response body
 * text to an IHttpListener. One lazily created instance owns the pool. Each call wraps a blocking
 * request in a Runnable and queues it, so the caller returns at once. The listener's succeed or
 * fail then runs later on a pool thread, not on the caller's thread.
 */
package com.talletra.sdk.common.manager;

import android.support.annotation.NonNull;

import com.talletra.sdk.common.interfaces.IHttpListener;
import com.talletra.sdk.common.utils.ThreadUtils;
import com.gz.utils.http.OkHttpUtils;
import com.gz.utils.http.builder.PostFormBuilder;
import com.gz.utils.http.request.RequestCall;

import java.util.Map;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class ChannelHttpManager {

    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static ChannelHttpManager instance;
    /**
     * Fixed pool of six threads, built in the constructor; any other executor type would make the
     * cast throw.
     */
    private ThreadUtils.ThreadPoolExecutor4Util mExecutorService;

    private ChannelHttpManager(){
        initThreadPool();
    }

    public static ChannelHttpManager getInstance() {
        if(instance == null){
            synchronized (ChannelHttpManager.class) {
                // This second check, inside the lock, stops two threads that both saw null from
                // each building an instance.
                if (instance == null) {
                    instance = new ChannelHttpManager();
                }
            }
        }
        return instance;
    }

    private void initThreadPool() {
        if(mExecutorService == null){
            mExecutorService = (ThreadUtils.ThreadPoolExecutor4Util) ThreadUtils.getFixedPool(6);
        }
    }

    public void get(final String url, final Map<String, String> datas, @NonNull final String tag, @NonNull final IHttpListener httpListener) {

        Runnable getRunnable = new Runnable() {
            @Override
            public void run() {
                // The request executes synchronously here, so it blocks this pool thread rather
                // than the caller.
                try {
                    //创建RequestCall对象，设置请求参数
                    RequestCall requestCall = OkHttpUtils.get().url(url).tag(tag).params(datas).build();

                    //同步请求
                    Response response = requestCall.execute();

                    if (null != httpListener) {
                        // A missing response or body goes to fail with a fixed message instead of
                        // to succeed.
                        if (response != null && response.body() != null) {
                            ResponseBody responseBody = response.body();
                            // string() reads the whole body into memory as text.
                            String responseBodyString = responseBody.string();
                            httpListener.succeed(responseBodyString);
                        } else {
                            httpListener.fail("请求失败，返回信息为空");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Exceptions from building, executing or reading the request all land here,
                    // and their message, which may be null, goes to fail.
                    httpListener.fail(e.getMessage());
                }
            }
        };
        // Rebuilds the pool if it is absent, before queueing the request.
        if(mExecutorService == null){
            initThreadPool();
        }
        mExecutorService.execute(getRunnable);

    }

    public void post(final String url, final Map<String, String> datas, @NonNull final String tag, @NonNull final IHttpListener httpListener) {

        Runnable postRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    //创建RequestCall对象，设置请求参数
                    PostFormBuilder postFormBuilder = OkHttpUtils.post().url(url).tag(tag);
                    // The map entries are added as form parameters of the request.
                    RequestCall requestCall = postFormBuilder.params(datas).build();

                    //同步请求
                    Response response = requestCall.execute();

                    if (null != httpListener) {
                        if (response != null && response.body() != null) {
                            ResponseBody responseBody = response.body();
                            String responseBodyString = responseBody.string();
                            // Same success and failure handling as get.
                            httpListener.succeed(responseBodyString);
                        } else {
                            httpListener.fail("请求失败，返回信息为空");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    httpListener.fail(e.getMessage());
                }
            }
        };
        if(mExecutorService == null){
            initThreadPool();
        }
        mExecutorService.execute(postRunnable);

    }

}
