package com.belreza.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.robolectric.RuntimeEnvironment;

import com.belreza.sdk.utils.DevelopInfoUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void appStartsWithTheDeveloperConfig() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof TempApplication);
        assertEquals(1001, DevelopInfoUtils.getInstance().getAppID());
    }
}
