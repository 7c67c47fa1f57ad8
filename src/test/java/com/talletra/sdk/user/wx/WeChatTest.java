/*
 * Tests WeChat binding and WeChat login through WXAPIManager and ChannelWxActivity. The WeChat
 * app's answer is played by building ChannelWxActivity and handing its onResp a successful
 * SendAuth.Resp with a chosen code. Results are collected three ways: in wxResults through the
 * lambda listener, in local lists passed to TempGameCenter, or in SdkTestSupport.listener's auths.
 * The later tests set StubServer's state themselves because it is static and the test order is not
 * fixed: failedWeChatRequestsAreReported stops it and bindAfterWeChatLoginBinds starts it.
 */
package com.talletra.sdk.user.wx;

import static com.belreza.sdk.SdkTestSupport.listener;
import static com.belreza.sdk.SdkTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.webkit.WebView;
import com.belreza.sdk.SdkTestSupport;
import com.belreza.sdk.TempGameCenter;
import com.belreza.sdk.TempSDK;
import com.belreza.stub.StubServer;
import com.talletra.sdk.user.ChannelUserCenter;
import com.talletra.sdk.user.activity.UserContainerActivity;
import com.talletra.sdk.user.wx.activity.ChannelWxActivity;
import com.talletra.sdk.user.wx.bean.WXTokenBean;
import com.talletra.sdk.user.wx.inter.IWXAuthorizationListener;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** WeChat authorisation (bind) and WeChat login, with the WeChat app's part played by handing ChannelWxActivity its
 *  SendAuth.Resp; the code goes to the stand-in's api.weixin.qq.com. */
@RunWith(RobolectricTestRunner.class)
public class WeChatTest {
    private final List<String> wxResults = new ArrayList<>();
    /**
     * Each callback is stored as "status:msg", so assertions compare one string, such as "0:"
     * followed by the failure message.
     */
    private final IWXAuthorizationListener wxListener = (status, msg) -> wxResults.add(status + ":" + msg);
    private Activity activity;

    /**
     * Used by tests that skip startAndInit: it builds a plain activity, runs pending main-looper
     * work and initialises the manager with that activity.
     */
    private void initWxApi() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkTestSupport.idle(); // the channel's app data, set up on the main looper at app start
        WXAPIManager.getInstance().initWxApi(activity);
    }

    /** The WeChat app returns to ChannelWxActivity with an authorised SendAuth.Resp carrying the code. */
    private static ChannelWxActivity weChatAnswers(String code) {
        ChannelWxActivity wx = Robolectric.buildActivity(ChannelWxActivity.class).setup().get();
        SendAuth.Resp resp = new SendAuth.Resp();
        // An errCode of 0 is WeChat's success code, so the response counts as authorised.
        resp.errCode = 0;
        resp.code = code;
        wx.onResp(resp);
        return wx;
    }

    @Test
    public void checkWXAuthorization_bindsThroughWeChat_thenAnswers42AtOnce() throws Exception {
        SdkTestSupport.startAndInit();
        SdkTestSupport.login("wx_binder");
        // The copy-on-write list lets the callback append while waitUntil reads the list.
        List<String> results = new CopyOnWriteArrayList<>();
        TempGameCenter.checkWXAuthorization((code, msg) -> results.add(code + " " + msg));
        SdkTestSupport.clickInLatestDialog("temp_dialog_confirm"); // "bind WeChat"
        weChatAnswers("alice.1");
        waitUntil("authorizationResult", () -> !results.isEmpty());
        // The reply must carry code 42 and then JSON whose first field is an openid starting with
        // "o".
        assertTrue(results.get(0), results.get(0).matches("42 \\{\"openid\":\"o\\w+\",.*"));

        TempGameCenter.checkWXAuthorization((code, msg) -> results.add(code + " " + msg));
        // The second check is asserted without waiting, so it must answer 42 synchronously with
        // its fixed message.
        assertEquals("42 当前用户已授权", results.get(1));
    }

    @Test
    public void weChatLogin_fromTheLoginPage_passesTheRealNameGate_endsInAuthResult() throws Exception {
        SdkTestSupport.startAndInit();
        TempGameCenter.login();
        UserContainerActivity page = SdkTestSupport.openStarted(UserContainerActivity.class);
        page.wechatLogin();
        weChatAnswers("bob.1");
        WebView web = ReflectionHelpers.getField(page, "mWebView");
        // String.valueOf turns a null URL into "null" before anything is loaded, so endsWith never
        // throws while polling.
        waitUntil("real-name page for the new WeChat account", () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("/html/identify.html"));
        // No auth result has been reported yet, because the login is held at the real-name page.
        assertTrue(listener.auths.isEmpty());

        Map<String, String> p = new HashMap<>(); // the page verifies the account, then enters the game
        p.put("sessionId", ChannelUserCenter.getInstance().sessionId);
        p.put("idCard", StubServer.makeIdNumber(LocalDate.of(1990, 5, 1)));
        p.put("name", "张小明");
        // The account is verified directly on the server, with the center's current session and an
        // ID number generated for a fixed birth date.
        assertTrue(StubServer.post("/channel/User/realName", p).contains("\"identifyResult\":1"));
        page.enterGame("{\"isReal\":1,\"isFrom\":0}");
        waitUntil("onAuthResult", () -> !listener.auths.isEmpty());
        assertTrue(listener.auths.get(0).isSuc());
        waitUntil("identify info", () -> TempSDK.getInstance().getIdentifyInfo() != null); // no reply left for the next test
    }

    /** Failed token and user-info requests reach the listener as failures. */
    @Test
    public void failedWeChatRequestsAreReported() throws Exception {
        // With the server stopped, the token request fails and the first result is status 0 with
        // the token failure message.
        StubServer.stop();
        initWxApi();
        WXAPIManager.getInstance().showWeChatLoginDialog(wxListener);
        ChannelWxActivity wx = weChatAnswers("c1");
        waitUntil("WeChat result", () -> wxResults.size() == 1);
        assertEquals("0:获取微信token失败", wxResults.get(0));
        // getUserInfo is called directly with the activity's private handler and an empty token
        // bean; the server is still down, so this produces the second failure.
        WXAPIManager.getInstance().getUserInfo((Handler) ReflectionHelpers.getField(wx, "handler"), new WXTokenBean());
        waitUntil("user-info result", () -> wxResults.size() == 2);
        assertEquals("0:获取微信用户信息失败", wxResults.get(1));
    }

    /** "Bind WeChat" after a WeChat login binds the signed-in account instead of logging in. */
    @Test
    public void bindAfterWeChatLoginBinds() throws Exception {
        // The server is restarted because another test may have stopped it.
        StubServer.start();
        initWxApi();
        Map<String, String> user = SdkTestSupport.serverUser();
        WXAPIManager.getInstance().showWeChatLoginDialog(wxListener);
        // A login dialog is opened first, so the bind request is made while a WeChat login is
        // pending, and the result must still be a bind.
        WXAPIManager.getInstance().showWeChatAuthorizationDialog(activity, Integer.parseInt(user.get("channelUid")), wxListener);
        // nanoTime makes the code unique on each run, such as "bind" followed by the current
        // nanosecond count.
        weChatAnswers("bind" + System.nanoTime());
        waitUntil("WeChat result", () -> wxResults.size() == 1);
        // substring(2) drops the "1:" prefix and leaves the JSON that must hold an openid.
        assertTrue(wxResults.get(0), wxResults.get(0).startsWith("1:") && new JSONObject(wxResults.get(0).substring(2)).has("openid"));
    }

    /** WeChat relaunching its entry screen in a new process (nothing initialised, nobody waiting) closes it instead of crashing. */
    @Test
    public void entryScreenInAFreshProcessCloses() {
        // Clearing the singleton leaves no initialised manager and no listener waiting, as in a
        // new process.
        ReflectionHelpers.setStaticField(WXAPIManager.class, "instance", null);
        ChannelWxActivity wx = Robolectric.buildActivity(ChannelWxActivity.class).setup().get();
        // The activity must finish itself during setup without throwing.
        assertTrue(wx.isFinishing());
    }
}
