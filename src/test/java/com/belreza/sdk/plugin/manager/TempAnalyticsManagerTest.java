package com.belreza.sdk.plugin.manager;

import static org.junit.Assert.assertNotSame;

import com.belreza.sdk.SlipSupport;
import com.belreza.sdk.TempSDK;
import com.belreza.stub.StubServer;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TempAnalyticsManagerTest {

    /** The ad poll of a registration shuts its executor down; the next registration still gets polled. */
    @Test
    public void secondRegistrationAfterAnAnsweredAdPoll() throws Exception {
        StubServer.start();
        Map<String, String> user = SlipSupport.serverUser(); // registered today: the poll answers status 1
        TempSDK.getInstance().setAddress(Collections.singletonMap("advURL", StubServer.baseUrl() + "/sdk/adv"));
        TempAnalyticsManager m = TempAnalyticsManager.getInstance();
        int uid = Integer.parseInt(user.get("uid"));
        m.analyticsRegisterAndLogin(uid, user.get("uToken"), true, 10);
        ExecutorService first = executor(m);
        SlipSupport.idleUntil(first::isShutdown);
        m.analyticsRegisterAndLogin(uid, user.get("uToken"), true, 10);
        assertNotSame(first, executor(m));
        SlipSupport.idleUntil(() -> executor(m).isShutdown());
    }

    private static ExecutorService executor(TempAnalyticsManager m) {
        try {
            Field f = TempAnalyticsManager.class.getDeclaredField("mExecutorService");
            f.setAccessible(true);
            return (ExecutorService) f.get(m);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
