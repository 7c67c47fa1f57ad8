package com.belreza.sdk.plugin.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import com.belreza.sdk.SdkTestSupport;
import com.belreza.sdk.TempSDK;
import com.belreza.stub.StubServer;
import com.qq.gdt.action.ActionUtils;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TempAnalyticsManagerTest {

    /** The ad poll of a registration shuts its executor down; the next registration still gets polled. */
    @Test
    public void secondRegistrationAfterAnAnsweredAdPoll() throws Exception {
        StubServer.start();
        Map<String, String> user = SdkTestSupport.serverUser(); // registered today: the poll answers status 1
        TempSDK.getInstance().setAddress(Collections.singletonMap("advURL", StubServer.baseUrl() + "/sdk/adv"));
        TempAnalyticsManager m = TempAnalyticsManager.getInstance();
        int uid = Integer.parseInt(user.get("uid"));
        m.analyticsRegisterAndLogin(uid, user.get("uToken"), true, 10);
        ExecutorService first = executor(m);
        SdkTestSupport.waitUntil("first poll answered", first::isShutdown);
        m.analyticsRegisterAndLogin(uid, user.get("uToken"), true, 10);
        assertNotSame(first, executor(m));
        SdkTestSupport.waitUntil("second poll answered", () -> executor(m).isShutdown());
    }

    /** The first poll answers status 1: the create-role event reaches the ad SDKs once, not again from a second poll. */
    @Test
    public void answeredAdPoll_reportsCreateRoleOnce() throws Exception {
        SdkTestSupport.startAndInit();
        Map<String, String> user = SdkTestSupport.serverUser(); // registered today: every poll answers status 1
        ActionUtils.EVENTS.clear();
        TempAnalyticsManager m = TempAnalyticsManager.getInstance();
        m.analyticsRegisterAndLogin(Integer.parseInt(user.get("uid")), user.get("uToken"), true, 10);
        ExecutorService poll = executor(m);
        SdkTestSupport.waitUntil("poll ended", poll::isTerminated);
        long end = System.currentTimeMillis() + 1000; // time for any further reply
        SdkTestSupport.waitUntil("replies", () -> System.currentTimeMillis() > end);
        assertEquals(1, ActionUtils.EVENTS.stream().filter("onCreateRole:"::equals).count());
    }

    private static ExecutorService executor(TempAnalyticsManager m) {
        return ReflectionHelpers.getField(m, "mExecutorService");
    }
}
