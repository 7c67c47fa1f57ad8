/*
 * Static helpers for WeChat authorization network calls, all made through ChannelHttpManager. One
 * call hands raw WeChat API responses to a Handler. Another refreshes an access token and turns
 * WeChat error codes into failures. The last two send the WeChat user's openid, nickname and
 * avatar, with common signed parameters, to the SDK server to bind an account or log in. Results
 * go back through the supplied listener.
 */
package com.talletra.sdk.user.wx.utils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.talletra.sdk.common.bean.BaseResponseBean;
import com.talletra.sdk.common.constant.ChannelConstant;
import com.talletra.sdk.common.http.UrlManager;
import com.talletra.sdk.common.interfaces.IHttpListener;
import com.talletra.sdk.common.manager.ChannelHttpManager;
import com.talletra.sdk.common.utils.EnvelopedDataUtil;
import com.talletra.sdk.common.utils.LogUtils;
import com.talletra.sdk.common.utils.SDKDataUtils;
import com.talletra.sdk.common.utils.SDKUtils;
import com.talletra.sdk.user.wx.WXAPIManager;
import com.talletra.sdk.user.wx.bean.RespStrBean;
import com.talletra.sdk.user.wx.bean.WXTokenBean;
import com.talletra.sdk.user.wx.bean.WXUserInfoBean;
import com.talletra.sdk.user.wx.inter.IWXAuthorizationListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkUtil {
    /**
     * 调用微信接口信息
     *
     * @param url    地址
     * @param msgTag 消息标志
     */
    public static void sendWXAPI(final Handler handler, String url, final int msgTag) {
        // Both outcomes post a message tagged msgTag, so the handler processes the result on its
        // own thread.
        ChannelHttpManager.getInstance().get(url, null, "wx_oauth2", new IHttpListener() {
            @Override
            public void succeed(String response) {
                Message msg = Message.obtain();
                msg.what = msgTag;
                Bundle bundle = new Bundle();
                // Only a successful call attaches the body under "result".
                bundle.putString("result", response);
                msg.setData(bundle);
                handler.sendMessage(msg);
            }

            @Override
            public void fail(String message) {
                LogUtils.e(message);
                // The failure message carries the same tag but no data, so the handler can tell
                // failure by the missing "result" key.
                Message msg = Message.obtain();
                msg.what = msgTag;
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * 用refresh_token来刷新access_token
     *
     * @param wxTokenBean 返回后得到的微信token对象
     * @param httpListener 返回刷新结果
     */
    public static void refreshToken(@NonNull WXTokenBean wxTokenBean, @NonNull final IHttpListener httpListener) {
        String appId = WXAPIManager.getInstance().getWXAppId();
        // The app ID comes from WXAPIManager, and the refresh token comes from the earlier token
        // response.
        String url = String.format("https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=%s&grant_type=refresh_token&refresh_token=%s",
                appId, wxTokenBean.getRefresh_token());
        ChannelHttpManager.getInstance().get(url, null, "refresh_token", new IHttpListener() {
            @Override
            public void succeed(String response) {
                // An empty body is reported as a failure asking for new authorization, without
                // parsing.
                if(TextUtils.isEmpty(response)){
                    httpListener.fail("返回信息为空，需要重新授权");
                    return;
                }
                //解析access_token
                Gson gson = new Gson();
                WXTokenBean newWXTokenBean = gson.fromJson(response, WXTokenBean.class);
                // WeChat reports errors inside a successful HTTP response, so a nonzero errcode is
                // turned into a failure.
                if (newWXTokenBean.getErrcode() != 0) {//微信授权失败
                    httpListener.fail("刷新access token 失败，需要重新授权");
                } else {
                    // The raw JSON is passed on, not the parsed bean, so the caller parses it
                    // again.
                    httpListener.succeed(response);
                }
            }

            @Override
            public void fail(String message) {
                LogUtils.e(message);
                httpListener.fail("刷新access token 失败，需要重新授权");
            }
        });
    }

    public static void bindWX(@NonNull WXUserInfoBean userInfoBean,@NonNull final IWXAuthorizationListener authorizationListener){
        // Starts from the common SDK parameters and adds the WeChat identity; bindWX also sends
        // the current channel uid, which wechatLogin does not.
        Map<String, String> datas = EnvelopedDataUtil.commonData(SDKUtils.getApp());
        datas.put("keywordId", ChannelConstant.initParams.getAdCId());
        datas.put("uid", String.valueOf(WXAPIManager.getInstance().getChannelUid()));
        datas.put("isOwn", "2");
        // The time is in whole seconds, e.g. 1234567 ms becomes "1234".
        datas.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        datas.put("otherType", "1");
        datas.put("otherName", userInfoBean.getOpenid());
        datas.put("otherUser",userInfoBean.getNickname());
        datas.put("otherImg",userInfoBean.getHeadimgurl());
        // All fields are added before this call so that the map it returns includes them.
        datas = SDKDataUtils.signMapData(datas);
        String url = UrlManager.getBaseUrl() + "User/wxBind";
        ChannelHttpManager.getInstance().get(url, datas, "bindWX", new IHttpListener() {
            @Override
            public void succeed(String response) {
                if(response != null){
                    Gson gson = new Gson();
                    BaseResponseBean<RespStrBean> baseResponseBean = gson.fromJson(response
                                    ,new TypeToken<BaseResponseBean<RespStrBean>>() {}.getType());
                    if(baseResponseBean == null){
                        LogUtils.w("微信绑定失败",response);
                        authorizationListener.authorizationResult(0, "绑定微信失败");
                        return;
                    }
                    // Code 0 means success; any other code passes the server's message from
                    // data.msg to the listener with status 0.
                    if(baseResponseBean.getCode() == 0){
                        LogUtils.w("微信绑定成功",response);
                        JSONObject jsonMsg = new JSONObject();
                        try {
                            jsonMsg.put("openid",userInfoBean.getOpenid());
                            jsonMsg.put("nickname",userInfoBean.getNickname());
                            jsonMsg.put("headimgurl",userInfoBean.getHeadimgurl());
                            jsonMsg.put("channelId",ChannelConstant.initParams.getChannelId());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // On success the listener gets a JSON string built from the local user
                        // info and channel ID, not the server response.
                        authorizationListener.authorizationResult(1,jsonMsg.toString());
                    }else{
                        LogUtils.w("微信绑定失败",response);
                        authorizationListener.authorizationResult(0, baseResponseBean.getData().getMsg());
                    }
                }else{
                    LogUtils.w("微信绑定失败",response);
                    authorizationListener.authorizationResult(0, "绑定微信失败");
                }
            }

            @Override
            public void fail(String message) {
                LogUtils.w("微信绑定失败",message);
                // Transport failures always report the same generic text, and the underlying
                // message is only logged.
                authorizationListener.authorizationResult(0, "绑定微信失败");
            }
        });
    }

    public static void wechatLogin(@NonNull WXUserInfoBean userInfoBean,@NonNull final IWXAuthorizationListener authorizationListener){
        Map<String, String> datas = EnvelopedDataUtil.commonData(SDKUtils.getApp());
        datas.put("keywordId", ChannelConstant.initParams.getAdCId());
        datas.put("isOwn", "2");
        datas.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        datas.put("otherType", "1");
        datas.put("otherName", userInfoBean.getOpenid());
        datas.put("otherUser",userInfoBean.getNickname());
        datas.put("otherImg",userInfoBean.getHeadimgurl());
        // The request map is built as in bindWX but without uid, then signed after all fields are
        // set.
        datas = SDKDataUtils.signMapData(datas);
        String url = UrlManager.getBaseUrl() + "User/otherLogin";
        ChannelHttpManager.getInstance().get(url, datas, "otherLogin", new IHttpListener() {
            @Override
            public void succeed(String response) {
                if(response != null){
                    Gson gson = new Gson();
                    BaseResponseBean<RespStrBean> baseResponseBean = gson.fromJson(response
                            ,new TypeToken<BaseResponseBean<RespStrBean>>() {}.getType());
                    if(baseResponseBean == null){
                        LogUtils.w("微信登录失败",response);
                        authorizationListener.authorizationResult(0, "微信登录失败");
                        return;
                    }
                    if(baseResponseBean.getCode() == 0){
                        // Unlike bindWX, a successful login hands the listener the server's raw
                        // response.
                        authorizationListener.authorizationResult(1,response);
                    }else{
                        LogUtils.w("微信登录失败",response);
                        authorizationListener.authorizationResult(0, baseResponseBean.getData().getMsg());
                    }
                }else{
                    LogUtils.w("微信登录失败",response);
                    authorizationListener.authorizationResult(0, "微信登录失败");
                }
            }

            @Override
            public void fail(String message) {
                LogUtils.w("微信登录失败",message);
                // Callers receive 0 for every failure path, and 1 only when the server returns
                // code 0.
                authorizationListener.authorizationResult(0, "微信登录失败");
            }
        });
    }
}
