package com.belreza.sdk;

import static com.belreza.sdk.SdkTestSupport.listener;
import static com.belreza.sdk.SdkTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belreza.sdk.bean.UToken;
import com.belreza.sdk.mw.ChannelPay;
import com.belreza.sdk.mw.ChannelUser;
import com.belreza.sdk.pay.TempChannelPay;
import com.belreza.sdk.plugin.TempPay;
import com.belreza.sdk.plugin.TempUser;
import com.belreza.stub.StubServer;
import com.bytedance.applog.game.GameReportHelper;
import com.qq.gdt.action.ActionUtils;
import com.talletra.sdk.gamecenter.ISdk;
import com.talletra.sdk.pay.activity.PayContainerActivity;
import com.talletra.sdk.pay.activity.PayWebViewActivity;
import com.talletra.sdk.pay.service.QueryOrderService;
import com.talletra.sdk.user.privacy.ZWAgreementDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.function.Consumer;

/** The central flows end to end through the real classes and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CentralFlowsTest {

    /** Also the app-start job's test: the app under test starts through TempApplication, whose proxy application
     *  (ChannelProxyApplication) readies the channel's config from the manifest. */
    @Test
    public void init_agreementThroughChannelProxy_channelPlugins_channelConfigReady_endsInInitResultAndResult1() {
        SdkTestSupport.start();
        assertTrue("ISdk config after app start", ISdk.getInstance().isAllConfigReady());
        assertTrue(SdkTestSupport.agreeAndInit() instanceof ZWAgreementDialog);
        assertTrue(ReflectionHelpers.getField(TempUser.getInstance(), "userPlugin") instanceof ChannelUser);
        assertTrue(ReflectionHelpers.getField(TempPay.getInstance(), "payPlugin") instanceof ChannelPay);
        assertEquals(1, listener.inits.size());
        assertTrue(listener.results.contains(1));
    }

    @Test
    public void login_throughTheLoginPageBridge_endsInAuthResult() throws Exception {
        SdkTestSupport.startAndInit();
        UToken token = SdkTestSupport.login("player_one");
        assertTrue(token.isSuc());
        assertTrue(token.getUid() > 0);
        assertNotNull(token.getuToken());
    }

    @Test
    public void pay_unpaidOrderIsPolledWithoutResult_paidOrderEndsInPayResult() throws Exception {
        SdkTestSupport.startAndInit();
        SdkTestSupport.login("player_pay");

        String unpaid = payAndReturnToGame();
        waitUntil("two status queries", () -> (Integer) StubServer.order(unpaid).getOrDefault("checks", 0) > 1);
        assertEquals(0, StubServer.order(unpaid).get("status"));
        assertTrue(listener.pays.isEmpty());
        assertTrue(!listener.results.contains(10) && !listener.results.contains(11));
        // its poll goes on (the service is not stopped here) and would give up only
        // after minutes; while the order stays unpaid it reports nothing

        String paid = payAndReturnToGame();
        StubServer.markPaid(paid);
        waitUntil("onPayResult", () -> !listener.pays.isEmpty());
        assertEquals("gem60", listener.pays.get(0).getProductID());
        assertTrue(listener.results.contains(10));
        waitUntil("pay reported to the ad SDKs", () -> ActionUtils.EVENTS.stream().anyMatch(e -> e.startsWith("onPurchase:") && e.contains("gem60"))
                && GameReportHelper.EVENTS.stream().anyMatch(e -> e.startsWith("onEventPurchase:") && e.contains("gem60")));
    }

    /** Both cashier pages carry H5API: the channel's and the SDK's own (TempChannelPay, the order's pay way 1). */
    @Test
    public void cashiers_ownPagesOnly_signWithoutMethod_noCrashWithoutTheApp_payPageClosesOnBackOnly() throws Exception {
        SdkTestSupport.startAndInit();
        new TempChannelPay(SdkTestSupport.game).pay(SdkTestSupport.payParams(600));
        com.belreza.sdk.pay.activity.PayContainerActivity sdkCashier = SdkTestSupport.openStarted(com.belreza.sdk.pay.activity.PayContainerActivity.class);
        checkCashier(sdkCashier, sdkCashier::invoke, sdkCashier::openUrl);

        SdkTestSupport.login("player_cashier");
        TempGameCenter.orderAndPay(SdkTestSupport.payParams(6));
        PayContainerActivity cashier = SdkTestSupport.openStarted(PayContainerActivity.class);
        checkCashier(cashier, cashier::invoke, cashier::openUrl);
        PayWebViewActivity payPage = SdkTestSupport.openStarted(PayWebViewActivity.class);
        payPage.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(payPage.isFinishing());
        payPage.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(payPage.isFinishing());
    }

    /** A link to the cashier's own server stays in it, one to another site opens in the browser; a sign request (no
     *  method) is signed; a WeChat pay link or a URL to open with no app for it leaves the cashier open; the order
     *  answer (method orderInfo) opens the pay page. */
    private static void checkCashier(Activity cashier, Consumer<String> invoke, Consumer<String> openUrl) {
        WebView web = ReflectionHelpers.getField(cashier, "mWebView");
        WebViewClient client = shadowOf(web).getWebViewClient();
        String own = shadowOf(web).getLastLoadedUrl() + "?tab=2";
        client.shouldOverrideUrlLoading(web, own);
        assertEquals(own, shadowOf(web).getLastLoadedUrl());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        client.shouldOverrideUrlLoading(web, "https://www.example.com/help");
        assertEquals(own, shadowOf(web).getLastLoadedUrl());
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("https://www.example.com/help", browser.getDataString());
        assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));

        invoke.accept("{\"cpOrderNo\":\"c1\",\"amount\":\"6\"}");
        SdkTestSupport.idle();
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:getSign("));
        assertFalse(cashier.isFinishing());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // neither WeChat nor a browser installed
        client.shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=wx1");
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        openUrl.accept("{\"url\":\"https://www.example.com/help\"}");
        assertFalse(cashier.isFinishing());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        invoke.accept("{\"method\":\"orderInfo\",\"payway\":2,\"orderInfo\":\"<p>wallet #1</p>\"}");
        SdkTestSupport.idle();
        assertTrue(cashier.isFinishing());
    }

    /** TempGameCenter.orderAndPay, the channel cashier opens, the player comes back to the game; returns the order number. */
    private static String payAndReturnToGame() {
        List<String> before = StubServer.orderNumbers();
        TempGameCenter.orderAndPay(SdkTestSupport.payParams(6));
        SdkTestSupport.openStarted(PayContainerActivity.class);
        List<String> after = StubServer.orderNumbers();
        after.removeAll(before);
        assertEquals(1, after.size());
        SdkTestSupport.gameController.pause();
        long left = System.currentTimeMillis();
        waitUntil("2 s on the cashier", () -> System.currentTimeMillis() - left > 2100); // a quicker return counts as unpaid
        SdkTestSupport.gameController.resume();
        SdkTestSupport.runStartedService(QueryOrderService.class);
        return after.get(0);
    }
}
