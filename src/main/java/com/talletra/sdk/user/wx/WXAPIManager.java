/*
 * Keeps one process-wide holder for the WeChat Open SDK API, the app ID and secret read from
 * manifest metadata, the current authorization listener and the login mode. initWxApi must run
 * before the other calls; most getters and sendReqToWX throw NullPointerException until it has.
 * showWeChatAuthorizationDialog (bind, loginType 1) and showWeChatLoginDialog (login, loginType 2)
 * both store the listener and send a SendAuth request. ChannelWxActivity later reads the listener,
 * the mode and the credentials back from this same instance to finish the exchange.
 */
package com.talletra.sdk.user.wx;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.talletra.sdk.common.utils.LogUtils;
import com.talletra.sdk.common.utils.SDKDataUtils;
import com.talletra.sdk.common.view.CommonAlertDialog;
import com.talletra.sdk.user.wx.bean.WXTokenBean;
import com.talletra.sdk.user.wx.constants.WXUserConstant;
import com.talletra.sdk.user.wx.inter.IWXAuthorizationListener;
import com.talletra.sdk.user.wx.receiver.WxRegisterBroadcast;
import com.talletra.sdk.user.wx.utils.NetworkUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXAPIManager {
    private static WXAPIManager instance;

    /**
     * Creates the instance lazily; the second null check inside the lock stops two threads that
     * both passed the first check from each building an instance.
     */
    public static WXAPIManager getInstance(){
        if (instance == null){
            synchronized (WXAPIManager.class){
                if (instance == null){
                    instance = new WXAPIManager();
                }
            }
        }
        return instance;
    }

    private WXAPIManager(){ }

    private Activity mActivity;
    /**
     * Throws instead of returning null, so a caller that skipped initWxApi fails at once.
     */
    public Activity getActivity() {
        if (mActivity == null){
            throw new NullPointerException("请先调用initWxApi方法进行初始化");
        }
        return mActivity;
    }

    private IWXAPI mWxApi;
    private String mWXAppID;
    private String mWXAppSecret;

    private WxRegisterBroadcast mWxRegisterBroadcast;

    /**
     * Both metadata keys default to an empty string, so a missing ID or secret throws here before
     * any SDK object is created. The app ID is registered with WeChat right after the API is
     * built.
     */
    public void initWxApi(@NonNull Activity activity){
        mActivity = activity;

        mWXAppID = SDKDataUtils.getMetaData("Channel_WXAPP_ID","");
        mWXAppSecret = SDKDataUtils.getMetaData("Channel_WXAPP_SECRET","");
        if (TextUtils.isEmpty(mWXAppID) || TextUtils.isEmpty(mWXAppSecret)){
            throw new NullPointerException("请在AndroidManifest.xml中正确配置为微信的参数");
        }

        mWxApi = WXAPIFactory.createWXAPI(activity, mWXAppID, false);
        mWxApi.registerApp(mWXAppID);

    }

    /**
     * Needs initWxApi first, because it uses the stored activity, API and app ID; the receiver
     * listens only for WeChat's refresh broadcast action.
     */
    public void registerReceiver(){
        mWxRegisterBroadcast = new WxRegisterBroadcast(mWxApi, mWXAppID);
        mActivity.registerReceiver(mWxRegisterBroadcast, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    /**
     * Does nothing when registerReceiver or initWxApi never ran.
     */
    public void unregisterReceiver(){
        if (mActivity != null && mWxRegisterBroadcast != null){
            mActivity.unregisterReceiver(mWxRegisterBroadcast);
        }
    }


    /**
     * Overwritten by each show method, so results always go to the listener of the most recently
     * started flow.
     */
    private IWXAuthorizationListener mAuthorizationListener;
    public IWXAuthorizationListener getAuthorizationListener(){
        return mAuthorizationListener;
    }

    /**
     * 发送授权等命令给微信
     * @param baseReq
     */
    public void sendReqToWX(BaseReq baseReq){
        if (mWxApi != null){
            mWxApi.sendReq(baseReq);
        }else {
            throw new NullPointerException("mWxApi 不能为空，请先调用initWxApi方法进行初始化");
        }
    }

    /**
     * 获取已初始化的微信IWXAPI
     * @return
     */
    public IWXAPI getWXAPI(){
        if (mWxApi != null){
            return mWxApi;
        }else {
            throw new NullPointerException("mWxApi 不能为空，请先调用initWxApi方法进行初始化");
        }

    }

    /**
     * An empty ID is treated the same as no initialization.
     */
    public String getWXAppId(){
        if (!TextUtils.isEmpty(mWXAppID)){
            return mWXAppID;
        }
        throw new NullPointerException("mWxApi 不能为空，请先调用initWxApi方法进行初始化");
    }

    public String getWXAppSecret(){
        if (!TextUtils.isEmpty(mWXAppSecret)){
            return mWXAppSecret;
        }
        throw new NullPointerException("mWxApi 不能为空，请先调用initWxApi方法进行初始化");
    }

    /**
     * Formats the access token and openid into the user-info request; NetworkUtil posts the reply
     * to mainHandler under tag 21684, which the activity's handler parses.
     */
    public void getUserInfo(Handler mainHandler, WXTokenBean wxTokenBean) {
        String url = String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s"
                ,wxTokenBean.getAccess_token(),wxTokenBean.getOpenid());

        NetworkUtil.sendWXAPI(mainHandler,url, 21684);
    }


    /**
     * 1 means bind and 2 means login; the activity's handler reads it after user info arrives to
     * choose bindWX or wechatLogin.
     */
    public int loginType = 1;

    /**
     * 弹出是否需要授权的对话框
     * @param activity
     * @param wxAuthorizationListener  授权的回调
     */
    private int mChannelUserUid;
    /**
     * The listener, mode and uid are stored before the uid check, so even the early exit below
     * replaces the previous listener.
     */
    public void showWeChatAuthorizationDialog(@NonNull final Activity activity,final int channelUserUid, @NonNull final IWXAuthorizationListener wxAuthorizationListener){
        loginType = 1;
        mChannelUserUid = channelUserUid;
        mAuthorizationListener = wxAuthorizationListener;
        // For example, uid 0 reports result code 0 with a "please log in" message and shows no
        // dialog.
        if (channelUserUid <= 0){
            LogUtils.w("uid 为空，请先登录");
            wxAuthorizationListener.authorizationResult(0,"用户信息为空，请先登录！");
            return;
        }
        CommonAlertDialog commonAlertDialog = new CommonAlertDialog(activity);
        commonAlertDialog.setTitleText("温馨提示");
        commonAlertDialog.setContentText("您当前的账号还没有绑定微信，请先绑定微信，再进行其他操作!");
        commonAlertDialog.setConfirmText("绑定微信");
        // Confirming only dismisses the dialog and sends the auth request; the outcome comes back
        // through ChannelWxActivity, not here.
        commonAlertDialog.setConfirmClickListener(new CommonAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(CommonAlertDialog commonAlertDialog) {
                commonAlertDialog.dismissWithAnimation();
                LogUtils.w("跳转到微信授权");
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo"; //不能改变
                req.state = WXUserConstant.GLOBALTAG+"_wx_login";
                sendReqToWX(req);

            }
        });
        commonAlertDialog.setCancelText("取消");
        // Cancelling reports code 0, the same code used for every failure in this flow.
        commonAlertDialog.setCancelClickListener(new CommonAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(CommonAlertDialog commonAlertDialog) {
                commonAlertDialog.dismissWithAnimation();
                wxAuthorizationListener.authorizationResult(0,"用户取消授权！");
            }
        });
        commonAlertDialog.show();
    }

    /**
     * 弹出微信授权登录
     */
    public void showWeChatLoginDialog(@NonNull final IWXAuthorizationListener wxAuthorizationListener){
        // Skips the dialog and the uid check; mode 2 sends the fetched profile to wechatLogin.
        loginType = 2;
        mAuthorizationListener = wxAuthorizationListener;
        LogUtils.w("跳转到微信登录");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo"; //不能改变
        req.state = WXUserConstant.GLOBALTAG+"_wx_login";
        sendReqToWX(req);


    }


    /**
     * Returns the uid saved by the last authorization dialog call, or 0 if none was made.
     */
    public int getChannelUid(){
        return mChannelUserUid;
    }
}
