/*
 * Runs the real-name flow end to end: SimpleIdentify opens HWGameIDActivity,
 * SdkTestSupport.identify submits an ID number on it, and StubServer's check decides the toast and
 * what isIdentify and isAudlt report afterwards. The refused number must leave the user
 * unverified, so only the second, valid submission may turn both flags on.
 */
package com.belreza.sdk.identify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belreza.sdk.SdkTestSupport;
import com.belreza.sdk.TempGameCenter;
import com.belreza.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/** The SDK's real-name page (HWGameIDActivity) through its SDKAPI bridge and the stand-in's ID check. */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {

    @Test
    public void identifyPage_malformedIdIsRefused_adultIdReachesIsIdentifyAndIsAudlt() throws Exception {
        SdkTestSupport.startAndInit();
        SdkTestSupport.login("player_id");
        assertFalse(TempGameCenter.isIdentify());

        // The wrong check digit makes the stub refuse the number; the page toasts the failure and
        // the user stays unverified.
        identify("110101199001011230"); // wrong check digit
        assertEquals("实名认证失败，请再次认证", ShadowToast.getTextOfLatestToast());
        assertFalse(TempGameCenter.isIdentify());

        // An ID built for a birth date 30 years back passes the check and counts as adult, so both
        // isIdentify and isAudlt turn true.
        identify(StubServer.makeIdNumber(LocalDate.now().minusYears(30)));
        assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
        assertTrue(TempGameCenter.isIdentify());
        assertTrue(TempGameCenter.isAudlt());
    }

    /**
     * Each call starts a new identify through SimpleIdentify on the test game activity, then fills
     * in the HWGameIDActivity it started, which openStarted picks up.
     */
    private static void identify(String idNumber) {
        new SimpleIdentify(SdkTestSupport.game).identify();
        SdkTestSupport.identify(SdkTestSupport.openStarted(HWGameIDActivity.class), idNumber);
    }
}
