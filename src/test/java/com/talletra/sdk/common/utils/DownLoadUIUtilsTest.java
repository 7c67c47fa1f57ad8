/*
 * Checks how DownLoadUIUtils.CheckUpData ends init after asking StubServer for the channel config.
 * It reports through the IInitListener, and on a new H5 bundle version it downloads the bundle and
 * runs the after-download callback. The stored Dist_VER preference decides whether a download
 * happens, so the second test changes it between calls.
 */
package com.talletra.sdk.common.utils;

import static com.belreza.sdk.SdkTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import com.belreza.sdk.SdkTestSupport;
import com.belreza.stub.StubServer;
import com.talletra.sdk.common.interfaces.IInitListener;
import com.talletra.sdk.user.ChannelUserCenter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The channel's H5 bundle check (Operation/config): a new bundle version downloads, the same version does not;
 *  a bad config reply or a failed download ends init with code 0. */
@RunWith(RobolectricTestRunner.class)
public class DownLoadUIUtilsTest {

    @After
    public void tearDown() {
        // The first test changes the stub's config fields, so the stub is reset after each test.
        StubServer.reset();
    }

    /** A config reply missing a field, and a bundle that cannot be downloaded, both end init with code 0. */
    @Test
    public void badConfigAndFailedDownloadEndInit() {
        StubServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Runs the main looper's queued work so the channel's app data exists before CheckUpData
        // reads it.
        SdkTestSupport.idle(); // the channel's app data, set up on the main looper at app start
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
        // With payWayURL removed from the config reply, the check ends init with code 0.
        StubServer.setConfigField("payWayURL", null);
        new DownLoadUIUtils(activity, init,
                activity.getSharedPreferences("dist", Context.MODE_PRIVATE), null).CheckUpData();
        waitUntil("init result", () -> codes.size() == 1);
        // Points the bundle download at a path the stub does not serve, so the download fails.
        StubServer.setConfigField("updateURL", StubServer.baseUrl() + "/channel/h5/missing.zip");
        new DownLoadUIUtils(activity, init,
                activity.getSharedPreferences("dist", Context.MODE_PRIVATE), null).CheckUpData();
        waitUntil("second init result", () -> codes.size() == 2);
        // Each of the two failures reports code 0 once.
        assertEquals(Arrays.asList(0, 0), codes);
    }

    @Test
    public void checkUpData_sameVersionKeepsTheBundle_newVersionDownloadsIt() {
        // After a full init, the bundle's version is already stored under Dist_VER.
        SdkTestSupport.startAndInit(); // init fetched the bundle once
        SharedPreferences prefs = ChannelUserCenter.getInstance().getPreferences();
        String version = prefs.getString("Dist_VER", "");
        assertFalse(version.isEmpty());
        List<String> events = new CopyOnWriteArrayList<>();
        IInitListener init = new IInitListener() {
            @Override public void initListener(int code, String msg) { events.add("init " + code); }
            @Override public void outlog() { }
        };
        // The fourth argument is the after-download callback, which adds "downloaded" only when a
        // bundle is fetched.
        DownLoadUIUtils check = new DownLoadUIUtils(SdkTestSupport.game, init, prefs, () -> events.add("downloaded"));

        check.CheckUpData();
        waitUntil("init result", () -> !events.isEmpty());
        // The stored version matches, so the check gives init result 1 and no download.
        assertEquals(Arrays.asList("init 1"), events);

        // A stored value that differs from the server's version makes the next check download.
        prefs.edit().putString("Dist_VER", "older").commit();
        check.CheckUpData();
        waitUntil("download", () -> events.contains("downloaded"));
        // Init result 1 is reported before the download callback runs.
        assertEquals(Arrays.asList("init 1", "init 1", "downloaded"), events);
        // The download stores the server's version again, the same one init stored.
        assertEquals(version, prefs.getString("Dist_VER", ""));
    }
}
