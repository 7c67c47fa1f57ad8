/*
 * Runs two end-to-end checks after startAndInit. The first logs in, clicks each float menu item
 * and checks what it opened. That is either the URL loaded into the container's WebView or the
 * static methodtype the click set. It then covers the real-name notice and hiding the float. The
 * second sends a keyboard request through fullKeyBoard, types and confirms in EdittextActivity,
 * and feeds that screen's result back to the page. The helpers find menu items by resource name
 * and read the page's last loaded WebView URL through its shadow.
 */
package com.talletra.sdk.user;

import static com.belreza.sdk.SdkTestSupport.openStarted;
import static com.belreza.sdk.SdkTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import com.belreza.sdk.SdkTestSupport;
import com.belreza.sdk.TempGameCenter;
import com.talletra.sdk.common.view.MessageTipAlertDialog;
import com.talletra.sdk.user.activity.EdittextActivity;
import com.talletra.sdk.user.activity.UserContainerActivity;
import com.talletra.sdk.user.service.FloatViewService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The float menu after login, and the H5 full-screen keyboard screen. */
@RunWith(RobolectricTestRunner.class)
public class FloatMenuAndKeyboardTest {

    @Test
    public void floatMenu_showsAfterLogin_eachItemOpensItsScreen() throws Exception {
        SdkTestSupport.startAndInit();
        SdkTestSupport.login("float_user");
        // The float view is read by reflection from the service's private mNFlowView field.
        View flow = ReflectionHelpers.getField(FloatViewService.getInstance(null), "mNFlowView");
        // Both conditions are needed: a view can be attached to the window and still be hidden.
        waitUntil("float shown", () -> flow.isAttachedToWindow() && flow.getVisibility() == View.VISIBLE);

        assertTrue(lastUrl(click(flow, "tv_pcenter")).endsWith("/html/user_center.html"));
        click(flow, "tv_shequ");
        // The community and customer items are checked through UserContainerActivity's static
        // methodtype field, read right after each click.
        assertEquals(UserContainerActivity.TYPE_COMMUNITY, (int) ReflectionHelpers.getStaticField(UserContainerActivity.class, "methodtype"));
        click(flow, "tv_kefu");
        assertEquals(UserContainerActivity.TYPE_CUSTOMER, (int) ReflectionHelpers.getStaticField(UserContainerActivity.class, "methodtype"));

        UserContainerActivity realName = click(flow, "tv_identify");
        assertTrue(lastUrl(realName).endsWith("/html/real_name.html"));
        realName.enterGame("{\"isReal\":1,\"isFrom\":1}"); // the page reports the verification
        SdkTestSupport.idle();
        // performClick is used here instead of click because a verified user gets a
        // MessageTipAlertDialog, not a new page.
        flow.findViewById(id(flow, "tv_identify")).performClick(); // a verified user is told so
        waitUntil("verified notice", () -> ShadowDialog.getLatestDialog() instanceof MessageTipAlertDialog);

        flow.findViewById(id(flow, "tv_hideview")).performClick();
        // The game activity is paused and resumed through gameController, and the float must still
        // be GONE after the resume.
        SdkTestSupport.gameController.pause().resume();
        SdkTestSupport.idle();
        assertEquals(View.GONE, flow.getVisibility());
    }

    @Test
    public void fullKeyBoard_returnsTheTypedTextToThePageCallback() {
        SdkTestSupport.startAndInit();
        TempGameCenter.login();
        UserContainerActivity page = openStarted(UserContainerActivity.class);
        // The request asks for type "cn", lengths 1 to 8, an empty starting value and the JS
        // callback "onNick".
        page.fullKeyBoard("{\"type\":\"cn\",\"placeholder\":\"nick\",\"visibility\":true,\"minLength\":1,\"maxLength\":8,"
                + "\"callback\":\"onNick\",\"val\":\"\"}");
        ShadowActivity.IntentForResult start = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(EdittextActivity.class.getName(), start.intent.getComponent().getClassName());
        // The screen is built with the very intent the page started, so the request's extras reach
        // it.
        EdittextActivity edit = Robolectric.buildActivity(EdittextActivity.class, start.intent).setup().get();
        ((EditText) ReflectionHelpers.getField(edit, "et")).setText(" Ann ");
        // The confirm button is the first child of the second child of containerviewLayout; a
        // change to that strip's layout breaks this path.
        ViewGroup strip = ReflectionHelpers.getField(edit, "containerviewLayout");
        ((ViewGroup) strip.getChildAt(1)).getChildAt(0).performClick(); // confirm
        assertTrue(edit.isFinishing());
        // The screen's result code and intent are handed to the page the same way onActivityResult
        // would receive them.
        shadowOf(page).receiveResult(start.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // The typed " Ann " arrives as "Ann", so the surrounding spaces are trimmed, and it is
        // passed to the onNick function named in the request.
        assertEquals("javascript:onNick({\"content\":\"Ann\"})", lastUrl(page));
    }

    /** Clicks a float menu item and returns the page it opens. */
    private static UserContainerActivity click(View flow, String item) {
        flow.findViewById(id(flow, item)).performClick();
        return openStarted(UserContainerActivity.class);
    }

    private static int id(View v, String name) {
        // getIdentifier returns 0 when no id of that name exists in the package.
        return v.getResources().getIdentifier(name, "id", v.getContext().getPackageName());
    }

    private static String lastUrl(UserContainerActivity page) {
        // getLastLoadedUrl reports the most recent load, including the javascript: URLs used for
        // page callbacks.
        WebView w = ReflectionHelpers.getField(page, "mWebView");
        return shadowOf(w).getLastLoadedUrl();
    }
}
