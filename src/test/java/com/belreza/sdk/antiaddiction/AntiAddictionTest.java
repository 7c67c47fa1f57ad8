/*
 * Drives the play-time rules for minors and tourists through an SDK started and logged in by
 * SdkTestSupport, with StubServer answering every request. Neither test waits for the timer to
 * count. Each calls reportAntiAddictionStatus on the TempAntiAddiction singleton with a play time
 * in seconds. It then reads the CommonDialog that the report brings up and clicks its buttons
 * through the test helpers.
 */
package com.belreza.sdk.antiaddiction;

import static com.belreza.sdk.SdkTestSupport.listener;
import static com.belreza.sdk.SdkTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.belreza.sdk.SdkTestSupport;
import com.belreza.sdk.TempGameCenter;
import com.belreza.sdk.bean.UToken;
import com.belreza.sdk.view.CommonDialog;
import com.belreza.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

/** The play-time timer's report (TempAntiAddiction) and the stand-in's rules for minors. */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictionTest {

    @Test
    public void minorOverTheDailyLimit_getsTheExitDialog_whichEndsInExitResult() throws Exception {
        SdkTestSupport.startAndInit();
        UToken token = SdkTestSupport.login("player_minor");
        TempAntiAddiction timer = TempAntiAddiction.getInstance();
        // The state enum's order is relied on: any state at or after StateInited counts as armed,
        // so a timer that is already running also passes.
        assertTrue("login arms the timer", timer.state.ordinal() >= TempAntiAddiction.AntiAddictionState.StateInited.ordinal());
        Map<String, String> p = new HashMap<>();
        p.put("appId", "1001");
        p.put("userId", String.valueOf(token.getUid()));
        // makeIdNumber builds an ID number for a birth date 14 years back, so the name-auth check
        // records this user as a minor; the assertion requires identifyResult 1 before the report
        // is made.
        p.put("idCard", StubServer.makeIdNumber(LocalDate.now().minusYears(14)));
        p.put("name", "张三");
        assertTrue(StubServer.post("/sdk/nameAuth", p).contains("\"identifyResult\":1"));

        // 3 * 60 * 60 = 10800 seconds of play, sent as one report instead of three hours of ticks.
        timer.reportAntiAddictionStatus(3 * 60 * 60); // what the timer reports once it has counted 3 hours of play
        CommonDialog exit = SdkTestSupport.waitForDialog(CommonDialog.class);
        assertTrue(text(exit, "temp_dialog_content").startsWith("根据国家规定"));
        assertEquals("退出游戏", text(exit, "temp_dialog_confirm"));
        // Clicking confirm on the exit dialog is what reaches the listener's exit callback; exits
        // counts those calls, so exactly one is expected.
        SdkTestSupport.clickInLatestDialog("temp_dialog_confirm");
        assertEquals(1, listener.exits);
    }

    /** A tourist with trial time left opens the real-name page from the try-out dialog and backs out: the try-out
     *  dialog comes again, with its message. */
    @Test
    public void touristBackingOutOfRealName_getsTheTryOutDialogAgain() throws Exception {
        SdkTestSupport.startAndInit();
        SdkTestSupport.login("player_try");
        // 60 seconds of play for a tourist who still has trial time; the reply brings up the
        // try-out dialog with a real-name button and a try-out button.
        TempAntiAddiction.getInstance().reportAntiAddictionStatus(60);
        CommonDialog tryOut = SdkTestSupport.waitForDialog(CommonDialog.class);
        assertEquals("试玩一下", text(tryOut, "temp_dialog_cancel"));
        SdkTestSupport.clickInLatestDialog("temp_dialog_confirm"); // 实名认证
        SdkTestSupport.openStarted(TempAntiAddictionActivity.class).finish(); // closed unverified
        // The cancelled result for REQUEST_REAL_NAME is passed to TempGameCenter by hand, the path
        // a game's own onActivityResult would take.
        TempGameCenter.onActivityResult(TempAntiAddiction.REQUEST_REAL_NAME, Activity.RESULT_CANCELED, null);
        // The new dialog is found by identity, by waiting until the latest dialog is no longer the
        // first one, because both show the same texts.
        SdkTestSupport.waitUntil("next dialog", () -> ShadowDialog.getLatestDialog() != tryOut);
        Dialog again = ShadowDialog.getLatestDialog();
        assertEquals("试玩一下", text(again, "temp_dialog_cancel"));
        assertEquals(text(tryOut, "temp_dialog_content"), text(again, "temp_dialog_content"));
    }
}
