package com.talletra.sdk.user.wx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Handler;

import com.belreza.sdk.SlipSupport;
import com.belreza.stub.StubServer;
import com.talletra.sdk.user.wx.activity.ChannelWxActivity;
import com.talletra.sdk.user.wx.bean.WXTokenBean;
import com.talletra.sdk.user.wx.inter.IWXAuthorizationListener;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF) // the stand-in WeChat host is served over the JDK's TLS
public class WeChatTest {
    private Activity activity;
    private final List<String> results = new ArrayList<>();
    private final IWXAuthorizationListener listener = (status, msg) -> results.add(status + ":" + msg);

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SlipSupport.idleUntil(() -> true); // the channel's app data, set up on the main looper at app start
        WXAPIManager.getInstance().initWxApi(activity);
    }

    /** WeChat's reply with an auth code, as the WeChat app hands it to the entry activity. */
    private ChannelWxActivity wechatReplies(String code) {
        ChannelWxActivity wx = Robolectric.buildActivity(ChannelWxActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        wx.onResp(resp);
        return wx;
    }

    /** Failed token and user-info requests reach the listener as failures. */
    @Test
    public void failedWeChatRequestsAreReported() throws Exception {
        StubServer.stop();
        WXAPIManager.getInstance().showWeChatLoginDialog(listener);
        ChannelWxActivity wx = wechatReplies("c1");
        SlipSupport.idleUntil(() -> results.size() == 1);
        assertEquals("0:获取微信token失败", results.get(0));
        Field handler = ChannelWxActivity.class.getDeclaredField("handler");
        handler.setAccessible(true);
        WXAPIManager.getInstance().getUserInfo((Handler) handler.get(wx), new WXTokenBean());
        SlipSupport.idleUntil(() -> results.size() == 2);
        assertEquals("0:获取微信用户信息失败", results.get(1));
    }

    /** "Bind WeChat" after a WeChat login binds the signed-in account instead of logging in. */
    @Test
    public void bindAfterWeChatLoginBinds() throws Exception {
        StubServer.start();
        Map<String, String> user = SlipSupport.serverUser();
        WXAPIManager.getInstance().showWeChatLoginDialog(listener);
        WXAPIManager.getInstance().showWeChatAuthorizationDialog(activity, Integer.parseInt(user.get("channelUid")), listener);
        wechatReplies("bind" + System.nanoTime());
        SlipSupport.idleUntil(() -> results.size() == 1);
        assertTrue(results.get(0), results.get(0).startsWith("1:") && new JSONObject(results.get(0).substring(2)).has("openid"));
    }
}
