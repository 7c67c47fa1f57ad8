/*
 * Checks that HWGameIDActivity shows a network-error toast and stays open when it gets a real-name
 * submission while the name-auth address points at a stopped StubServer.
 */
package com.belreza.sdk.identify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.belreza.sdk.SdkTestSupport;
import com.belreza.sdk.TempSDK;
import com.belreza.sdk.bean.UToken;
import com.belreza.stub.StubServer;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HWGameIDActivityTest {

    /** A name-auth request that gets no answer tells the player and leaves the page open. */
    @Test
    public void failedNameAuthRequestIsReported() {
        // Stopping the stub before the page is built makes the name-auth POST get no reply, which
        // is the case under test.
        StubServer.stop();
        TempSDK.getInstance().setAddress(Collections.singletonMap("nameAuthURL", StubServer.baseUrl() + "/sdk/nameAuth"));
        TempSDK.getInstance().tokenData = new UToken(4242, "t", "");
        Intent intent = new Intent().putExtra("url", StubServer.baseUrl() + "/pages/sdk/real_name.html");
        HWGameIDActivity page = Robolectric.buildActivity(HWGameIDActivity.class, intent).setup().get();
        // analyzeFromH5 takes the JSON the H5 page would send, with IDNumber and name fields; the
        // toast is polled for with waitUntil rather than read at once.
        page.analyzeFromH5("{\"IDNumber\":\"110101199001011237\",\"name\":\"张三\"}");
        SdkTestSupport.waitUntil("toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals("网络异常，请稍后再试", ShadowToast.getTextOfLatestToast());
        // The page must not finish on a failed request, so the player can submit again.
        assertFalse(page.isFinishing());
    }
}
