package com.talletra.sdk.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.InputType;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;

import com.belreza.sdk.SdkTestSupport;
import com.gz.account.share.ASLCenter;
import com.sun.net.httpserver.HttpServer;
import com.talletra.sdk.common.constant.ChannelConstant;
import com.talletra.sdk.user.api.H5API;
import com.talletra.sdk.user.helper.LoginHelper;
import com.talletra.sdk.user.wx.WXAPIManager;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONTokener;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class UserContainerActivityTest {
    private UserContainerActivity page;

    @Before
    public void setUp() {
        SdkTestSupport.idle(); // the channel's app data, set up on the main looper at app start
        page = Robolectric.buildActivity(UserContainerActivity.class).setup().get();
    }

    /** editName opens the keyboard screen on the current name, and the typed text goes back to the page. */
    @Test
    public void editNameReturnsTheText() {
        page.editName("昵称", "Bob");
        ShadowActivity.IntentForResult edit = shadowOf(page).getNextStartedActivityForResult();
        EdittextActivity screen = Robolectric.buildActivity(EdittextActivity.class, edit.intent).setup().get();
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent typed = shadowOf(screen).getResultIntent();
        shadowOf(page).receiveResult(edit.intent, Activity.RESULT_OK, typed);
        WebView web = ReflectionHelpers.getField(page, "mWebView");
        assertEquals("javascript:editName({\"content\":\"Bob\"})", shadowOf(web).getLastLoadedUrl());
    }

    /** A login reply the page cannot read (H5 login or WeChat login) closes the page instead of crashing. */
    @Test
    public void unreadableLoginClosesThePage() {
        page.loginSuccess("not json");
        SdkTestSupport.waitUntil("page closed", page::isFinishing);
        UserContainerActivity wxPage = Robolectric.buildActivity(UserContainerActivity.class).setup().get();
        WXAPIManager.getInstance().initWxApi(wxPage);
        wxPage.wechatLogin();
        WXAPIManager.getInstance().getAuthorizationListener().authorizationResult(1, "not json");
        SdkTestSupport.waitUntil("WeChat page closed", wxPage::isFinishing);
    }

    /** The customer-service link sends the user id under the name it is signed with. */
    @Test
    public void customerServiceLinkSendsTheSignedUserId() {
        page.toCustomerService("{\"url\":\"http://127.0.0.1:18080/pages/kefu?x=1\",\"user_id\":\"501\"}");
        Uri link = shadowOf(page).getNextStartedActivity().getData();
        assertEquals("501", link.getQueryParameter("channel_user_id"));
    }

    /** The last saved account, as getLastInfo hands it to the page, can be stored again. */
    @Test
    public void lastAccountCanBeStoredAgain() {
        page.localStorageAccount("{\"account\":\"player501\",\"password\":\"secret1\",\"type\":\"account\",\"sessionId\":\"s1\",\"id\":501}");
        page.localStorageAccount(page.getLastInfo());
        assertEquals(501, ASLCenter.getInstance().getLastUserBean().getId());
        assertTrue(ASLCenter.getInstance().getUserBeanCache().contains("player501"));
    }

    /** The page's WebView follows links to the SDK's own pages; another site opens in the browser, away from the bridge. */
    @Test
    public void foreignLinkOpensInTheBrowser() {
        ReflectionHelpers.setStaticField(UserContainerActivity.class, "methodtype", UserContainerActivity.TYPE_LOGIN); // another test may leave a page type without a page
        page = Robolectric.buildActivity(UserContainerActivity.class).setup().get();
        WebView web = ReflectionHelpers.getField(page, "mWebView");
        String own = shadowOf(web).getLastLoadedUrl(); // the bundle page the screen opened with
        String sibling = own.substring(0, own.lastIndexOf('/') + 1) + "user_center.html";
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, sibling));
        assertEquals(sibling, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://other.example/page.html");
        assertEquals(sibling, shadowOf(web).getLastLoadedUrl());
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://other.example/page.html", browser.getDataString());
        assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    /** Records whether the page turns on remote debugging of its WebView. */
    @Implements(WebView.class)
    public static class DebugFlagWebView extends ShadowWebView {
        static Boolean debugging;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean enabled) {
            debugging = enabled;
        }
    }

    /** A build that is not debuggable keeps the page's WebView closed to remote debugging. */
    @Test
    @Config(shadows = DebugFlagWebView.class)
    public void releaseBuildKeepsWebViewDebuggingOff() {
        assertEquals(0, page.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE);
        DebugFlagWebView.debugging = null;
        Robolectric.buildActivity(UserContainerActivity.class).setup();
        assertEquals(Boolean.FALSE, DebugFlagWebView.debugging);
    }

    /** Handing the saved accounts to the page writes no password to the system log when SDK logging is off. */
    @Test
    public void savedAccountsAreNotLogged() {
        boolean logSwitch = ReflectionHelpers.getStaticField(com.belreza.sdk.utils.LogUtils.class, "sLogSwitch");
        ReflectionHelpers.setStaticField(com.belreza.sdk.utils.LogUtils.class, "sLogSwitch", false); // a release build
        try {
            page.localStorageAccount("{\"account\":\"player502\",\"password\":\"pw-502\",\"type\":\"account\",\"sessionId\":\"s2\",\"id\":502}");
            ShadowLog.clear();
            assertTrue(page.getUserInfo().contains("pw-502"));
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) assertFalse(item.msg, item.msg.contains("pw-502"));
        } finally {
            ReflectionHelpers.setStaticField(com.belreza.sdk.utils.LogUtils.class, "sLogSwitch", logSwitch);
        }
    }

    /** The keyboard screen opens on whatever extras it gets: no type or placeholder keeps the number field. */
    @Test
    public void keyboardScreenOpensWithoutTypeOrPlaceholder() {
        Intent intent = new Intent(page, EdittextActivity.class).putExtra("val", "12");
        EdittextActivity screen = Robolectric.buildActivity(EdittextActivity.class, intent).setup().get();
        EditText et = ReflectionHelpers.getField(screen, "et");
        assertEquals("12", et.getText().toString());
    }

    /** The "text" type gets a text keyboard, and the field takes up to the maxLength asked for. */
    @Test
    public void keyboardScreenTextTypeAndMaxLength() {
        Intent intent = new Intent(page, EdittextActivity.class).putExtra("type", "text").putExtra("visibility", true)
                .putExtra("placeholder", "code").putExtra("maxLength", 24);
        EdittextActivity screen = Robolectric.buildActivity(EdittextActivity.class, intent).setup().get();
        EditText et = ReflectionHelpers.getField(screen, "et");
        assertEquals(InputType.TYPE_CLASS_TEXT, et.getInputType() & InputType.TYPE_MASK_CLASS);
        et.setText("abcdefghij0123456789wxyz");
        assertEquals(24, et.getText().length());
    }

    /** The SMS-code login hands the page the user's data as one intact string, quotes and all. */
    @Test
    public void smsLoginHandsThePageTheUserIntact() throws Exception {
        byte[] reply = "{\"code\":0,\"data\":{\"id\":7,\"userName\":\"O'Neil \\\"Jr\\\"\"}}".getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            ex.sendResponseHeaders(200, reply.length);
            ex.getResponseBody().write(reply);
            ex.close();
        });
        server.start();
        ReflectionHelpers.setField(ChannelConstant.initParams, "baseUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        try {
            List<String> logins = new ArrayList<>();
            H5API h5 = (H5API) Proxy.newProxyInstance(H5API.class.getClassLoader(), new Class<?>[]{H5API.class}, (p, m, a) -> {
                if (m.getName().equals("loginSuccess")) logins.add((String) a[0]);
                return null;
            });
            WebView web = new WebView(page);
            LoginHelper helper = new LoginHelper(page, web, h5);
            Map<String, String> datas = new HashMap<>();
            datas.put("method", "mobileLogin");
            ReflectionHelpers.callInstanceMethod(helper, "login", ClassParameter.from(Map.class, datas));
            SdkTestSupport.waitUntil("login reply", () -> !logins.isEmpty());
            String url = shadowOf(web).getLastLoadedUrl();
            assertTrue(url, url.startsWith("javascript:getAdrObj(") && url.endsWith(");"));
            JSONTokener arg = new JSONTokener(url.substring("javascript:getAdrObj(".length(), url.length() - 2));
            assertEquals(logins.get(0), arg.nextValue());
            assertFalse(arg.more());
        } finally {
            server.stop(0);
        }
    }

    /** The SMS inbox, as the login helper reads it. */
    public static class SmsInbox extends ContentProvider {
        static MatrixCursor last;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            last = new MatrixCursor(new String[]{"body"});
            last.addRow(new Object[]{"hello"});
            return last;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** The login helper closes the inbox cursor it reads, and stops watching the inbox when destroyed. */
    @Test
    public void smsHelperClosesItsCursorAndStopsWatching() {
        Robolectric.setupContentProvider(SmsInbox.class, "sms");
        WebView web = ReflectionHelpers.getField(page, "mWebView");
        LoginHelper helper = new LoginHelper(page, web, page);
        helper.getSmsFromPhone();
        assertTrue(SmsInbox.last.isClosed());
        helper.onDestroy();
        assertTrue(shadowOf(page.getContentResolver()).getContentObservers(Uri.parse("content://sms/")).isEmpty());
    }
}
