package com.talletra.sdk.common.utils;

import static com.belreza.sdk.SdkTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.SharedPreferences;

import com.belreza.sdk.SdkTestSupport;
import com.talletra.sdk.common.interfaces.IInitListener;
import com.talletra.sdk.user.ChannelUserCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The channel's H5 bundle check (Operation/config): a new bundle version downloads, the same version does not. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadUIUtilsTest {

    @Test
    public void checkUpData_sameVersionKeepsTheBundle_newVersionDownloadsIt() {
        SdkTestSupport.startAndInit(); // init fetched the bundle once
        SharedPreferences prefs = ChannelUserCenter.getInstance().getPreferences();
        String version = prefs.getString("Dist_VER", "");
        assertFalse(version.isEmpty());
        List<String> events = new CopyOnWriteArrayList<>();
        IInitListener init = new IInitListener() {
            @Override public void initListener(int code, String msg) { events.add("init " + code); }
            @Override public void outlog() { }
        };
        DownLoadUIUtils check = new DownLoadUIUtils(SdkTestSupport.game, init, prefs, () -> events.add("downloaded"));

        check.CheckUpData();
        waitUntil("init result", () -> !events.isEmpty());
        assertEquals(Arrays.asList("init 1"), events);

        prefs.edit().putString("Dist_VER", "older").commit();
        check.CheckUpData();
        waitUntil("download", () -> events.contains("downloaded"));
        assertEquals(Arrays.asList("init 1", "init 1", "downloaded"), events);
        assertEquals(version, prefs.getString("Dist_VER", ""));
    }
}
