package com.belreza.sdk.order;

import static com.belreza.sdk.SdkTestSupport.clickInLatestDialog;
import static com.belreza.sdk.SdkTestSupport.text;
import static com.belreza.sdk.SdkTestSupport.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.belreza.sdk.SdkTestSupport;
import com.belreza.sdk.TempGameCenter;
import com.belreza.sdk.antiaddiction.TempAntiAddictionActivity;
import com.belreza.sdk.view.CommonDialog;
import com.belreza.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;

/** The order call's own codes (OrderTask): 1 real-name required, 2 a minor's spending limit. */
@RunWith(RobolectricTestRunner.class)
public class OrderCodesTest {

    @Test
    public void realNameRequired_opensTheRealNamePageForAResult_minorOverTheSingleLimitGetsTheLimitDialog() throws Exception {
        SdkTestSupport.startAndInit();
        SdkTestSupport.login("player_young");
        // set after login: the login's identify info asks no real-name before paying (isAuth 0), so TempPay's gate
        // lets the order through to the server, which now answers code 1
        StubServer.setRealNameRequired(true);

        TempGameCenter.orderAndPay(SdkTestSupport.payParams(600));
        assertTrue(text(waitForDialog(CommonDialog.class), "temp_dialog_content").startsWith("实名认证后才能充值"));
        clickInLatestDialog("temp_dialog_confirm");
        TempAntiAddictionActivity page = SdkTestSupport.openStarted(TempAntiAddictionActivity.class);
        SdkTestSupport.identify(page, StubServer.makeIdNumber(LocalDate.now().minusYears(12)));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertFalse(shadowOf(page).getResultIntent().getBooleanExtra("isAdult", true));

        TempGameCenter.orderAndPay(SdkTestSupport.payParams(6000)); // over a 12-year-old's single payment limit of 50 yuan
        assertTrue(text(waitForDialog(CommonDialog.class), "temp_dialog_content").contains("单笔充值不能超过50元"));
        assertTrue(StubServer.orderNumbers().isEmpty());
    }
}
