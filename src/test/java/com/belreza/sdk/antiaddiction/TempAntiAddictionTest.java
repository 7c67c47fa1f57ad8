package com.belreza.sdk.antiaddiction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.belreza.sdk.antiaddiction.TempAntiAddiction.AntiAddictionState.StateTimerRunning;

import android.content.Context;
import android.content.SharedPreferences;

import com.belreza.sdk.SdkTestSupport;
import com.belreza.sdk.TempSDK;
import com.belreza.sdk.bean.UToken;
import com.belreza.sdk.identify.IdentifyInfo;
import com.belreza.stub.StubServer;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TempAntiAddictionTest {

    /** The identity info's date counts with no HTTP date at hand, and a count saved on an earlier day starts over. */
    @Test
    public void newDayFromIdentityInfoResetsTheSavedCount() throws Exception {
        StubServer.stop(); // no HTTP date to fall back on
        TempSDK.getInstance().tokenData = new UToken(4242, "t", "");
        TempSDK.getInstance().setIdentifyInfo(new IdentifyInfo(0, 1, 0, 0, 0, null, "2031-01-02"));
        SharedPreferences sp = TempSDK.getInstance().getApplication().getSharedPreferences("UserTime", Context.MODE_PRIVATE);
        sp.edit().putString("4242", "{\"times\":\"100\",\"date\":\"2031-01-01\"}").commit();
        ReflectionHelpers.setStaticField(TempAntiAddiction.class, "instance", null);
        TempAntiAddiction anti = TempAntiAddiction.getInstance();
        anti.initAntiAddiction(1200);
        TempSDK.getInstance().onResume(); // starts the play-time timer
        SdkTestSupport.waitUntil("timer running", () -> anti.state == TempAntiAddiction.AntiAddictionState.StateTimerRunning);
        Thread.sleep(300); // the date lookup and the first tick
        anti.stopTimer(); // saves the count with the current date
        JSONObject saved = new JSONObject(sp.getString("4242", "{}"));
        assertEquals("2031-01-02", saved.optString("date"));
        assertTrue(saved.toString(), Integer.parseInt(saved.getString("times")) < 100);
    }

    /** An interval that is no multiple of the 30 s save step (saved at 30, reported at 32): after the report the count
     *  starts over instead of resuming from the save at 30. */
    @Test
    public void countStartsOverAfterTheReport() {
        StubServer.stop(); // the report gets no answer, and the timer restarts
        TempAntiAddiction anti = runningTimer(32);
        SharedPreferences sp = TempSDK.getInstance().getApplication().getSharedPreferences("UserTime", Context.MODE_PRIVATE);
        ReflectionHelpers.setField(anti, "mTimes", 29);
        SdkTestSupport.waitUntil("save at 30", () -> sp.getString("4242", "").contains("\"30\""));
        SdkTestSupport.waitUntil("restart after the report",
                () -> anti.state == StateTimerRunning && (int) ReflectionHelpers.getField(anti, "mTimes") < 30);
    }

    /** A report answered with an error code (unknown token) or with a page that is not JSON restarts the timer. */
    @Test
    public void errorCodeOrNonJsonReplyRestartsTheTimer() {
        StubServer.start();
        TempAntiAddiction anti = runningTimer(300);
        for (String path : new String[] {"/sdk/antiAddiction", "/"}) {
            TempSDK.getInstance().setAddress(Collections.singletonMap("antiAddictionURL", StubServer.baseUrl() + path));
            anti.reportAntiAddictionStatus(300);
            SdkTestSupport.waitUntil("restart after " + path, () -> anti.state == StateTimerRunning);
        }
    }

    /** A new timer for uid 4242 with the given interval, counting after onResume. */
    private static TempAntiAddiction runningTimer(int interval) {
        TempSDK.getInstance().tokenData = new UToken(4242, "t", "");
        TempSDK.getInstance().setIdentifyInfo(new IdentifyInfo(0, 1, 0, 0, 0, null, "2031-01-02"));
        ReflectionHelpers.setStaticField(TempAntiAddiction.class, "instance", null);
        TempAntiAddiction anti = TempAntiAddiction.getInstance();
        anti.initAntiAddiction(interval);
        TempSDK.getInstance().onResume();
        SdkTestSupport.waitUntil("timer running", () -> anti.state == StateTimerRunning);
        return anti;
    }
}
