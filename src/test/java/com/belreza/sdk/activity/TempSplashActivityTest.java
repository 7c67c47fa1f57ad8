package com.belreza.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belreza.sdk.permission.PermissionUtils;
import com.belreza.sdk.utils.DevelopInfoUtils;
import com.belreza.sdk.utils.SDKUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TempSplashActivityTest {

    /** ReqPermission 0 (the shipped config): the game opens once and no permission is asked for. */
    @Test
    public void flagZeroOpensTheGameOnceWithoutPermissionRequest() {
        assertEquals(0, DevelopInfoUtils.getInstance().getReqPermission());
        ReflectionHelpers.setStaticField(PermissionUtils.class, "sInstance", null); // no request left by another test
        TempSplashActivity splash = Robolectric.buildActivity(TempSplashActivity.class).setup().get();
        SDKUtils.init(RuntimeEnvironment.getApplication()); // permission requests start from this test's app
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ShadowActivity s = shadowOf(splash);
        assertEquals("com.belreza.sdk.demo.GameActivity", s.getNextStartedActivity().getComponent().getClassName());
        assertNull(s.getNextStartedActivity());
        assertNull(ReflectionHelpers.getStaticField(PermissionUtils.class, "sInstance"));
    }
}
