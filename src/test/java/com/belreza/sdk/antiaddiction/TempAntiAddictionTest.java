package com.belreza.sdk.antiaddiction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.belreza.sdk.SdkTestSupport;
import com.belreza.sdk.TempSDK;
import com.belreza.sdk.bean.UToken;
import com.belreza.sdk.identify.IdentifyInfo;
import com.belreza.stub.StubServer;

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
}
