package com.belreza.sdk.antiaddiction;

import static com.belreza.sdk.SdkTestSupport.listener;
import static com.belreza.sdk.SdkTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belreza.sdk.SdkTestSupport;
import com.belreza.sdk.bean.UToken;
import com.belreza.sdk.view.CommonDialog;
import com.belreza.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        assertTrue("login arms the timer", timer.state.ordinal() >= TempAntiAddiction.AntiAddictionState.StateInited.ordinal());
        Map<String, String> p = new HashMap<>();
        p.put("appId", "1001");
        p.put("userId", String.valueOf(token.getUid()));
        p.put("idCard", StubServer.makeIdNumber(LocalDate.now().minusYears(14)));
        p.put("name", "张三");
        assertTrue(StubServer.post("/sdk/nameAuth", p).contains("\"identifyResult\":1"));

        timer.reportAntiAddictionStatus(3 * 60 * 60); // what the timer reports once it has counted 3 hours of play
        CommonDialog exit = SdkTestSupport.waitForDialog(CommonDialog.class);
        assertTrue(text(exit, "temp_dialog_content").startsWith("根据国家规定"));
        assertEquals("退出游戏", text(exit, "temp_dialog_confirm"));
        SdkTestSupport.clickInLatestDialog("temp_dialog_confirm");
        assertEquals(1, listener.exits);
    }
}
