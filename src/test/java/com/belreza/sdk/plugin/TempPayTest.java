package com.belreza.sdk.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belreza.sdk.SdkTestSupport;
import com.belreza.sdk.TempGameCenter;
import com.belreza.sdk.TempSDK;
import com.belreza.sdk.identify.HWGameIDActivity;
import com.belreza.stub.StubServer;
import com.talletra.sdk.pay.activity.PayContainerActivity;
import com.talletra.sdk.user.activity.UserContainerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

/** TempPay's real-name gate before paying. */
@RunWith(RobolectricTestRunner.class)
public class TempPayTest {

    /** The identify info asks for real-name before paying (isAuth) and the user is not verified: orderAndPay opens the
     *  SDK's real-name page and keeps the purchase; a successful ID check there orders it and hands it to the cashier. */
    @Test
    public void realNameGate_opensTheRealNamePage_theKeptPurchaseIsOrderedAfterTheIdCheck() throws Exception {
        SdkTestSupport.startAndInit();
        StubServer.setRealNameRequired(true);
        TempGameCenter.login(); // as a tourist, whom the channel's login lets in unverified
        UserContainerActivity login = SdkTestSupport.openStarted(UserContainerActivity.class);
        Map<String, String> p = new HashMap<>();
        p.put("appId", "1001");
        p.put("androidid", "gate-device");
        login.loginSuccess(new JSONObject(StubServer.post("/channel/User/tourist", p)).getJSONObject("data").toString());
        SdkTestSupport.clickInLatestDialog("channel_tv_quick_popupwindow_ok"); // play on as a tourist
        SdkTestSupport.waitUntil("identify info", () -> TempSDK.getInstance().getIdentifyInfo() != null);

        TempGameCenter.orderAndPay(SdkTestSupport.payParams(600));
        HWGameIDActivity page = SdkTestSupport.openStarted(HWGameIDActivity.class);
        assertTrue(StubServer.orderNumbers().isEmpty());
        SdkTestSupport.identify(page, StubServer.makeIdNumber(LocalDate.now().minusYears(30)));
        SdkTestSupport.openStarted(PayContainerActivity.class); // the kept purchase, ordered, reaches the cashier
        assertEquals(1, StubServer.orderNumbers().size());
    }
}
