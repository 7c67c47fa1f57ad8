package com.talletra.sdk.user.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.belreza.sdk.SdkTestSupport;
import com.gz.account.share.ASLCenter;
import com.talletra.sdk.user.wx.WXAPIManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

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
}
