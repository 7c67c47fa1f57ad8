/*
 * Sends GET and POST requests for the SDK and hands each response string to an IHttpListener.
 * Requests go through one shared instance: get and post build the request data, then start a fresh
 * AsyncTask whose background step delegates to Https. Its onPostExecute, on the main thread, calls
 * succeed for a non-null result and fail for null. Map parameters are URL-encoded as key=value
 * pairs joined by &.
 */
package com.talletra.sdk.common.http;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.talletra.sdk.common.interfaces.IHttpListener;
import com.talletra.sdk.common.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * sdk内部使用与服务器通信的类
 */
public class HttpManage {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static HttpManage mHttpManage;
    private HttpManage(){}
    public static HttpManage getInstance(){
        if (mHttpManage==null){
            mHttpManage = new HttpManage();
        }
        return mHttpManage;
    }

    //get请求
    public void get(String url,Map<String, String> datas,IHttpListener httpListener){
        // A URL that already has a query gets the pairs after &, otherwise after ?; for example
        // "a?x=1" with {y=2} becomes "a?x=1&y=2". Null data leaves the URL unchanged, and an empty
        // map adds a bare "?" because encodeParameters then returns an empty string.
        if (url.contains("?")&&datas!=null){
            String sdatas= encodeParameters(datas);
            url = String.format("%s&%s",url,sdatas);
        }else if (datas!=null){
            String sdatas = encodeParameters(datas);
            url = String.format("%s?%s",url,sdatas);
        }
        // A new task is made for each call, since an AsyncTask instance can execute only once.
        new GetAsyncTask(url,httpListener).execute();
    }

    //post请求
    public void post(String url,Map<String, String> datas,IHttpListener httpListener){
        // A null or empty map fails synchronously and nothing is sent.
        if (datas!=null&&datas.size()>0){
            String sdatas = encodeParameters(datas);
            new PostAsyncTask(url,sdatas,httpListener).execute();
        }else if (httpListener!=null){
            httpListener.fail("请求参数为空");
        }
    }

    //post请求
    public void post(String url,String datas,IHttpListener httpListener){
        // The string is posted as given, with no encoding.
        if(datas!= null && !TextUtils.isEmpty(datas)){
            new PostAsyncTask(url,datas,httpListener).execute();
        }else if (httpListener!=null){
            httpListener.fail("请求参数为空");
        }
    }

    //请求参数编码
    private String encodeParameters(Map<String, String> params) {
        // Each pair is form-encoded with UTF-8, so {"a b"="c&d"} becomes "a+b=c%26d"; the trailing
        // & left by the last pair is removed.
        StringBuilder encodedParams = new StringBuilder();
        String s;
        try {
            for (java.util.Map.Entry<String, String> entry : params.entrySet()) {
                encodedParams.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                encodedParams.append('=');
                encodedParams.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                encodedParams.append('&');
            }
            if (encodedParams.length() > 0) {
                encodedParams.deleteCharAt(encodedParams.length() - 1);
            }
            s = encodedParams.toString();
        } catch (UnsupportedEncodingException uee) {
            uee.printStackTrace();
            LogUtils.e("UnsupportedEncodingException "+uee.getMessage());
            s ="";
        }
        return s;
    }


    //post请求异步类
    private class PostAsyncTask extends AsyncTask<String,Integer,String>{
        String mUrlPath;
        String postDatas;
        IHttpListener mhttpListener;
        public PostAsyncTask (String urlPath,String postdatas,IHttpListener httpListener){
            mUrlPath=urlPath;
            postDatas=postdatas;
            mhttpListener=httpListener;
        }

        @Override
        protected String doInBackground(String... params) {
            // A null return from Https is treated as failure in onPostExecute.
            return Https.postDownloadJson(mUrlPath,postDatas);
        }

        @Override
        protected void onPostExecute(String result) {
            if(result!=null){
                if (mhttpListener!=null){
                    mhttpListener.succeed(result);
                }
            }else {
                if (mhttpListener!=null){
                    mhttpListener.fail("请求出错");
                }
            }
        }
    }
    //get请求异步类
    private class GetAsyncTask extends AsyncTask<String,Integer,String>{
        String mUrlPath;
        IHttpListener mhttpListener;
        public GetAsyncTask(String urlPath,IHttpListener httpListener){
            mUrlPath=urlPath;
            mhttpListener=httpListener;
        }
        @Override
        protected String doInBackground(String... params) {
            return Https.getJsonByInternet(mUrlPath);
        }

        @Override
        protected void onPostExecute(String result) {
            if(result!=null){
                if (mhttpListener!=null){
                    mhttpListener.succeed(result);
                }

            }else {
                if (mhttpListener!=null){
                    mhttpListener.fail("请求出错");
                }
            }
        }
    }


}
