/*
 * Robolectric tests of how TempSplashActivity hands off to the demo GameActivity under the
 * ReqPermission config flag and when the splash image is missing. Each test builds the splash,
 * advances the main looper's clock so the splash's delayed steps run, and then reads the queue of
 * started activities. The permission test drives PermissionActivity by hand: it refuses the first
 * prompt, opens the second prompt the code starts, confirms its rationale dialog and grants.
 */
package com.belreza.sdk.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.res.Resources;
import android.content.Intent;
import android.os.Looper;

import com.belreza.sdk.SdkTestSupport;
import com.belreza.sdk.permission.PermissionActivity;

import com.belreza.sdk.permission.PermissionUtils;
import com.belreza.sdk.utils.DevelopInfoUtils;
import com.belreza.sdk.utils.SDKUtils;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class TempSplashActivityTest {

    /** ReqPermission 0 (the shipped config): the game opens once and no permission is asked for. */
    @Test
    public void flagZeroOpensTheGameOnceWithoutPermissionRequest() {
        // The test depends on the shipped config value, so it fails first here if that value
        // changes.
        assertEquals(0, DevelopInfoUtils.getInstance().getReqPermission());
        ReflectionHelpers.setStaticField(PermissionUtils.class, "sInstance", null); // no request left by another test
        TempSplashActivity splash = Robolectric.buildActivity(TempSplashActivity.class).setup().get();
        SDKUtils.init(RuntimeEnvironment.getApplication()); // permission requests start from this test's app
        // Two seconds of looper clock let the splash's posted and delayed work run before any
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ShadowActivity s = shadowOf(splash);
        // The first read pops the game's start; the null on the next read shows there was exactly
        // one start.
        assertEquals("com.belreza.sdk.demo.GameActivity", s.getNextStartedActivity().getComponent().getClassName());
        assertNull(s.getNextStartedActivity());
        assertNull(ReflectionHelpers.getStaticField(PermissionUtils.class, "sInstance"));
    }

    /** ReqPermission 1: a refusal at the first prompt is asked again in a second prompt (after the rationale); granted
     *  there, the game opens. */
    @Test
    public void refusedPermissionsAreAskedAgain_grantedThenTheGameOpens() {
        Application app = RuntimeEnvironment.getApplication();
        // Edits the private configs map of the DevelopInfoUtils instance in place, so
        // getReqPermission reads 1 for the rest of this test.
        Map<String, String> config = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(DevelopInfoUtils.class, "developInfo"), "configs");
        config.put("ReqPermission", "1");
        Robolectric.buildActivity(TempSplashActivity.class).setup();
        SDKUtils.init(app);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ActivityController<PermissionActivity> first = Robolectric.buildActivity(PermissionActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        String[] asked = shadowOf(first.get()).getLastRequestedPermission().requestedPermissions;
        // A rationale for every asked permission leads the refused request to the second prompt
        // checked below.
        for (String p : asked) shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        // A new int array holds zeros, which equal PERMISSION_GRANTED, so the refusal comes only
        // from the shadow's grant state, where these permissions are still denied.
        first.get().onRequestPermissionsResult(1, asked, new int[asked.length]); // refused (results are not read)
        first.pause().stop().destroy();

        PermissionActivity second = SdkTestSupport.openStarted(PermissionActivity.class);
        SdkTestSupport.clickInLatestDialog("temp_dialog_confirm"); // the rationale, then the second prompt
        // The second prompt must ask for exactly the same permissions, in the same order.
        assertArrayEquals(asked, shadowOf(second).getLastRequestedPermission().requestedPermissions);
        // Granting in the shadow first is what makes this callback see the permissions as granted.
        shadowOf(app).grantPermissions(asked);
        second.onRequestPermissionsResult(1, asked, new int[asked.length]);
        // Read from the application's queue, since the game is started from the second
        // PermissionActivity and not from the splash.
        Intent game = shadowOf(app).getNextStartedActivity();
        assertEquals("com.belreza.sdk.demo.GameActivity", game.getComponent().getClassName());
    }

    /** No temp_splash_img in the app: the splash is skipped and the game still opens. */
    @Test
    public void missingSplashImageStillOpensTheGame() {
        Application app = RuntimeEnvironment.getApplication();
        Application old = ReflectionHelpers.getStaticField(SDKUtils.class, "sApplication");
        ReflectionHelpers.setStaticField(SDKUtils.class, "sApplication", new Application() {
            @Override public Resources getResources() { return app.getResources(); }
            @Override public String getPackageName() { return "com.example.nosplash"; } // no resource is found by name
        });
        TempSplashActivity splash;
        try {
            splash = Robolectric.buildActivity(TempSplashActivity.class).setup().get();
        } finally {
            // Restored in finally so that later tests see the real application even if setup
            // throws.
            ReflectionHelpers.setStaticField(SDKUtils.class, "sApplication", old);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent game = shadowOf(splash).getNextStartedActivity();
        // The null check turns a missing start into an assertion failure instead of a
        // NullPointerException.
        assertEquals("com.belreza.sdk.demo.GameActivity", game == null ? null : game.getComponent().getClassName());
    }
}
