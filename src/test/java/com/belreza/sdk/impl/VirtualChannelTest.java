/*
 * Covers the virtual channel, which is used when the plugin config lists none of the channel's
 * plugins. Login and payment go through HWGameActivity pages and their JSON bridge. The first test
 * clears the plugin map before init and logs in by invoking the page's login method. It then pays
 * twice through openCashier: once against an unpaid order, then after StubServer marks the newest
 * order paid. The second test drives the page's WebViewClient directly to check which links stay
 * in the WebView.
 */
package com.belreza.sdk.impl;

import static com.belreza.sdk.SdkTestSupport.listener;
import static com.belreza.sdk.SdkTestSupport.openStarted;
import static com.belreza.sdk.SdkTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belreza.sdk.PluginFactory;
import com.belreza.sdk.SdkTestSupport;
import com.belreza.sdk.TempGameCenter;
import com.belreza.sdk.TempSDK;
import com.belreza.sdk.plugin.TempUser;
import com.belreza.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

/** The virtual channel: no user plugin (nor the channel's other plugins) configured, login and pay through HWGameActivity's H5API bridge. */
@RunWith(RobolectricTestRunner.class)
public class VirtualChannelTest {

    @Test
    public void noUserPlugin_loginAndPayThroughHWGameActivity() {
        SdkTestSupport.start();
        Map<Integer, String> plugins = ReflectionHelpers.getField(PluginFactory.getInstance(), "supportedPlugins");
        // The map is cleared between start and agreeAndInit, so init sees no plugins and TempUser
        // ends up with SimpleDefaultUser.
        plugins.clear(); // a plugin config without the channel's plugins (user, pay, identify, ...)
        SdkTestSupport.agreeAndInit();
        assertTrue(ReflectionHelpers.getField(TempUser.getInstance(), "userPlugin") instanceof SimpleDefaultUser);

        TempGameCenter.login();
        // invoke feeds the page the same JSON its H5 side would post: a login call with account
        // and password.
        openStarted(HWGameActivity.class).invoke("{\"method\":\"login\",\"account\":\"vuser\",\"password\":\"secret123\"}");
        waitUntil("onAuthResult", () -> !listener.auths.isEmpty());
        assertTrue(listener.auths.get(0).isSuc());
        // Waiting for the identify info lets the login's follow-up request finish here, so its
        // reply cannot reach the next test.
        waitUntil("identify info", () -> TempSDK.getInstance().getIdentifyInfo() != null); // no reply left for the next test

        HWGameActivity cashier = openCashier();
        cashier.invoke("{\"method\":\"pay\"}");
        // The order is still unpaid, so the answer carries code 3001, which the page shows in a
        // toast.
        waitUntil("unpaid answer", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("3001"));
        cashier.close();
        SdkTestSupport.idle();
        // Closing the cashier on an unpaid order gives the listener result code 11 and no pay
        // callback.
        assertTrue(listener.results.toString(), listener.results.contains(11));
        assertTrue(listener.pays.isEmpty());

        cashier = openCashier();
        // The newest order number is the one this openCashier just created; marking it paid makes
        // the next pay call succeed.
        String order = last(StubServer.orderNumbers());
        StubServer.markPaid(order);
        cashier.invoke("{\"method\":\"pay\"}");
        WebView web = ReflectionHelpers.getField(cashier, "mWebView");
        // Here success is seen as the WebView loading pay_finish.html, not as a toast.
        waitUntil("pay finish page", () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("/pay_finish.html"));
        cashier.close();
        SdkTestSupport.idle();
        assertEquals(1, listener.pays.size());
        // The pay result carries the order number in its extension and the product ID gem60 that
        // payParams(600) produces.
        assertEquals(order, listener.pays.get(0).getExtension());
        assertEquals("gem60", listener.pays.get(0).getProductID());
    }

    /** A link on the page (which carries H5API): one to the page's own server stays in it, one to another site opens in the browser. */
    @Test
    public void pageLinks_ownServerInThePage_otherSiteInTheBrowser() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), HWGameActivity.class).putExtra("url", "http://127.0.0.1:18080/pages/visual/login.html");
        HWGameActivity page = Robolectric.buildActivity(HWGameActivity.class, open).setup().get();
        WebView web = ReflectionHelpers.getField(page, "mWebView");
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A link on the same host and port is loaded in the WebView itself, so it becomes the last
        // loaded URL.
        client.shouldOverrideUrlLoading(web, "http://127.0.0.1:18080/pages/visual/pay.html");
        assertEquals("http://127.0.0.1:18080/pages/visual/pay.html", shadowOf(web).getLastLoadedUrl());

        // A link to another host leaves the last loaded URL unchanged and instead starts a
        // browsable ACTION_VIEW intent for that link.
        client.shouldOverrideUrlLoading(web, "https://www.example.com/news");
        assertEquals("http://127.0.0.1:18080/pages/visual/pay.html", shadowOf(web).getLastLoadedUrl());
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.com/news", browser.getDataString());
        assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    /** TempGameCenter.orderAndPay, then the virtual channel's pay page opens and finishes loading. */
    private static HWGameActivity openCashier() {
        // Each call places a new order, so each cashier works on its own order number.
        TempGameCenter.orderAndPay(SdkTestSupport.payParams(600));
        HWGameActivity cashier = openStarted(HWGameActivity.class);
        WebView web = ReflectionHelpers.getField(cashier, "mWebView");
        // Robolectric's WebView loads nothing, so the client is told by hand that the last loaded
        // URL has finished before invoke is called.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        return cashier;
    }

    /**
     * Throws on an empty list; it is called only after an order has been made.
     */
    private static String last(List<String> l) {
        return l.get(l.size() - 1);
    }
}
