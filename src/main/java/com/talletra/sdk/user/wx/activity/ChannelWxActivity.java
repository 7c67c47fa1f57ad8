/*
 * Receives WeChat's callback for auth requests sent through WXAPIManager and runs the exchange
 * from code to access token to user info, then to bind or login. onCreate and onNewIntent pass the
 * intent to the shared IWXAPI, which calls onReq or onResp. On success, onResp sends the token
 * request and finishes at once. The static handler then chains the token reply (tag 21683) into
 * the user-info request (tag 21684) and finally dispatches on loginType. Every failure is reported
 * through the stored listener with code 0.
 */
package com.talletra.sdk.user.wx.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Window;
import android.view.WindowManager;

import com.talletra.sdk.common.utils.LogUtils;
import com.talletra.sdk.user.wx.WXAPIManager;
import com.talletra.sdk.user.wx.bean.WXTokenBean;
import com.talletra.sdk.user.wx.bean.WXUserInfoBean;
import com.talletra.sdk.user.wx.utils.NetworkUtil;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.lang.ref.WeakReference;

public class ChannelWxActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI mWXAPI;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Title and full-screen flags are set before super.onCreate so the window is plain.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // Created before any early finish so that onResp can pass it to the token request.
        handler = new MyHandler(this);
        try {
            // getWXAPI throws when initWxApi has not run in this process; the catch finishes
            // without handling the intent.
            mWXAPI = WXAPIManager.getInstance().getWXAPI(); //拿到微信的IWXAPI
        } catch (NullPointerException e) {
            //进程被回收后由微信重新拉起：未初始化，也没有等待授权结果的回调，直接关闭
            LogUtils.e(getClass().getName() + " ==> " + e.getMessage());
            finish();
            return;
        }
        Intent intent = getIntent();
        // The SDK parses the intent and calls onReq or onResp on this activity.
        mWXAPI.handleIntent(intent,this);
        LogUtils.w(getClass().getName()+" ==> oncreate");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.w(getClass().getName()+" ==> onNewIntent");
        // Replaces the stored intent so later getIntent calls see the newest one.
        setIntent(intent); //如果实现了onNewIntent，需要change掉默认的intent参数
        mWXAPI.handleIntent(intent,this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        LogUtils.w(baseReq);
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Any errCode other than OK, including a user cancel, ends the flow with code 0.
        if (baseResp.errCode != BaseResp.ErrCode.ERR_OK){
            finish();
            WXAPIManager.getInstance().getAuthorizationListener().authorizationResult(0,"微信授权失败");
        }else {
            int type = baseResp.getType();
            // Only auth responses go on to the token exchange; any other type just finishes.
            if (type == ConstantsAPI.COMMAND_SENDAUTH){
                SendAuth.Resp mResp = (SendAuth.Resp) baseResp;
                String code = mResp.code;
                LogUtils.w(mResp);
                LogUtils.w("openId:"+mResp.openId);


                String appId = WXAPIManager.getInstance().getWXAppId();
                String appSecret = WXAPIManager.getInstance().getWXAppSecret();
                // The one-time code is exchanged together with the stored app ID and secret.
                String getTokenUrl = String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code",
                        appId, appSecret, code);

                NetworkUtil.sendWXAPI(handler,getTokenUrl,21683);

            }
            // The activity closes right away; the handler never dereferences its weak reference,
            // so the chain continues without the activity.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        LogUtils.w(getClass().getName()+" ==> onDestroy");
        super.onDestroy();
    }


    private MyHandler handler;
    private static class MyHandler extends Handler{

        private final WeakReference<ChannelWxActivity> wxEntryActivityWeakReference;

        public MyHandler(ChannelWxActivity wxEntryActivity) {
            wxEntryActivityWeakReference = new WeakReference<>(wxEntryActivity);
        }

        @Override
        public void handleMessage( Message msg) {
            // Tags match those passed to sendWXAPI, 21683 for the token reply and 21684 for the
            // user info.
            int tag = msg.what;
            switch (tag){
                case 21683:
                    Bundle data = msg.getData();
                    // A null result means the request gave no body; the chain stops here.
                    if (data.getString("result") == null){
                        WXAPIManager.getInstance().getAuthorizationListener().authorizationResult(0,"获取微信token失败");
                        return;
                    }
                    Gson gson = new Gson();
                    WXTokenBean mWXTokenBean = gson.fromJson(data.getString("result"),WXTokenBean.class);
                    // A non-zero errcode in the JSON is an API error, even though the HTTP call
                    // succeeded.
                    if (mWXTokenBean.getErrcode() != 0){
                        WXAPIManager.getInstance().getAuthorizationListener().authorizationResult(0,"微信token为空");
                        return;
                    }
                    // Stamps the token with the fetch time in milliseconds.
                    mWXTokenBean.setTime(System.currentTimeMillis());
                    // Passes this handler, so the user-info reply comes back to case 21684.
                    WXAPIManager.getInstance().getUserInfo(this,mWXTokenBean);
                    break;


                case 21684:

                    Bundle userInfoData = msg.getData();
                    LogUtils.w("用户信息",userInfoData.getString("result"));

                    Gson gson1 = new Gson();
                    WXUserInfoBean mWXUserInfoBean = gson1.fromJson(userInfoData.getString("result"),
                            WXUserInfoBean.class);

                    // Gson returns null for a null body, so that case is covered here too.
                    if (mWXUserInfoBean == null || mWXUserInfoBean.getErrcode() !=0){
                        WXAPIManager.getInstance().getAuthorizationListener().authorizationResult(0,"获取微信用户信息失败");
                        return ;
                    }


                    // Uses the mode set by whichever show method ran last.
                    if (WXAPIManager.getInstance().loginType == 1){
                        //绑定微信
                        NetworkUtil.bindWX(mWXUserInfoBean,WXAPIManager.getInstance().getAuthorizationListener());

                    }else {
                        //微信登录
                        NetworkUtil.wechatLogin(mWXUserInfoBean,WXAPIManager.getInstance().getAuthorizationListener());


                    }



                    break;
                default:
                    break;
            }
        }
    }
}
