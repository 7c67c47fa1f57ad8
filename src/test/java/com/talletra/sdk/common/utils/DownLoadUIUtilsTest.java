package com.talletra.sdk.common.utils;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import com.belreza.sdk.SlipSupport;
import com.belreza.stub.StubServer;
import com.talletra.sdk.common.interfaces.IInitListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DownLoadUIUtilsTest {

    @After
    public void tearDown() {
        StubServer.reset();
    }

    /** A config reply missing a field, and a bundle that cannot be downloaded, both end init with code 0. */
    @Test
    public void badConfigAndFailedDownloadEndInit() {
        StubServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SlipSupport.idleUntil(() -> true); // the channel's app data, set up on the main looper at app start
        List<Integer> codes = new ArrayList<>();
        IInitListener init = new IInitListener() {
            @Override
            public void initListener(int code, String msg) {
                codes.add(code);
            }

            @Override
            public void outlog() {
            }
        };
        StubServer.setConfigField("payWayURL", null);
        new DownLoadUIUtils(activity, init,
                activity.getSharedPreferences("dist", Context.MODE_PRIVATE), null).CheckUpData();
        SlipSupport.idleUntil(() -> codes.size() == 1);
        StubServer.setConfigField("updateURL", StubServer.baseUrl() + "/channel/h5/missing.zip");
        new DownLoadUIUtils(activity, init,
                activity.getSharedPreferences("dist", Context.MODE_PRIVATE), null).CheckUpData();
        SlipSupport.idleUntil(() -> codes.size() == 2);
        assertEquals(Arrays.asList(0, 0), codes);
    }
}
