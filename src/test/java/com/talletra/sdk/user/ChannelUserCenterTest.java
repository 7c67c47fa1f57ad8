/*
 * Tests the user center singleton under Robolectric. Before each test, setUp builds a fresh
 * activity, runs pending main-looper work, sets the bundle name, clears FloatViewService's static
 * instance and re-initialises the shared center. The tests then drive the center through a tourist
 * switch, float show and destroy, a drag and the meta-data readers. They check the results through
 * Robolectric shadows: the latest dialog, the views the shadow window manager holds, and the next
 * started activity.
 */
package com.talletra.sdk.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.belreza.sdk.SdkTestSupport;
import com.talletra.sdk.common.constant.ChannelConstant;
import com.talletra.sdk.common.utils.ResourcesUtils;
import com.talletra.sdk.user.activity.UserContainerActivity;
import com.talletra.sdk.user.bean.ChannelUser;
import com.talletra.sdk.user.privacy.ZWAgreementDialog;
import com.talletra.sdk.user.service.FloatViewService;
import com.talletra.sdk.user.utils.XmlTools;
import com.talletra.sdk.user.view.ChannelQuickGameWindow;
import com.talletra.sdk.user.view.NewFlowView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ChannelUserCenterTest {
    private Activity activity;
    /**
     * The center is a shared singleton whose state can carry over between tests, so setUp
     * re-initialises it each time instead of creating a new one.
     */
    private final ChannelUserCenter center = ChannelUserCenter.getInstance();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkTestSupport.idle(); // the channel's app data, set up on the main looper at app start
        ChannelConstant.DIST_NAME = "dist"; // the H5 bundle is in place
        // Nulling the static instance field keeps a service left by an earlier test out of this
        // one.
        ReflectionHelpers.setStaticField(FloatViewService.class, "instance", null);
        // The center gets the activity and a private preferences file named "uc"; the three
        // trailing arguments are passed as null.
        center.initUserCenter(activity, activity.getSharedPreferences("uc", Context.MODE_PRIVATE), null, null, null);
    }

    /** Switching to a tourist account on a live activity asks the tourist to upgrade. */
    @Test
    public void touristSwitchShowsThePrompt() {
        center.switchLogin(user(true));
        SdkTestSupport.idle();
        // The latest dialog is cast before the assertion runs, so a dialog of another type fails
        // with ClassCastException rather than the assertTrue.
        ChannelQuickGameWindow win = (ChannelQuickGameWindow) ShadowDialog.getLatestDialog();
        assertTrue(win != null && win.isShowing());
    }

    /** Destroying the user center removes the float from the window. */
    @Test
    public void destroyRemovesTheFloat() {
        center.setUser(user(false));
        center.showFloatButton();
        // The float is polled with waitUntil rather than asserted at once, so the check still
        // passes if the float is attached after showFloatButton returns.
        SdkTestSupport.waitUntil("float shown", () -> floats().size() == 1);
        center.onDestroy();
        // Idling runs any work the destroy posted before the floats are counted.
        SdkTestSupport.idle();
        assertEquals(0, floats().size());
    }

    /** A float re-created after a destroy still opens the user center. */
    @Test
    public void recreatedFloatStillAnswers() {
        center.setUser(user(false));
        SdkTestSupport.waitUntil("user set", () -> center.getChannelUser() != null);
        FloatViewService fs = FloatViewService.getInstance(activity);
        fs.showView();
        fs.destroyView();
        // After show, destroy and show again, exactly one float must remain: the destroy removed
        // the first and the second show added one.
        fs.showView();
        assertEquals(1, floats().size());
        floats().get(0).findViewById(ResourcesUtils.getId(activity, "tv_pcenter")).performClick();
        SdkTestSupport.idle();
        assertEquals(UserContainerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Dragging the float straight sideways moves it with the finger. */
    @Test
    public void floatFollowsASidewaysDrag() {
        center.setUser(user(false));
        center.showFloatButton();
        SdkTestSupport.waitUntil("float shown", () -> floats().size() == 1);
        NewFlowView flow = (NewFlowView) floats().get(0);
        long t = SystemClock.uptimeMillis();
        // Both events share the down time t, and the move comes 20 ms later.
        flow.onTouch(flow, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        flow.onTouch(flow, MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 210, 10, 0));
        WindowManager.LayoutParams lp = ReflectionHelpers.getField(flow, "mWmParams");
        // The finger travels from x 10 to x 210 with y unchanged, and the expected lp.x of 200
        // equals that 210 − 10 horizontal travel.
        assertEquals(200, lp.x);
    }

    /** Meta-data reads: no meta-data at all gives the agreement links "", and an absent int key gives the caller's default. */
    @Test
    public void metaDataReadsFallBack() throws Exception {
        assertEquals(7, XmlTools.getIntMetaData(activity, "NO_SUCH_KEY", 7));
        // The app's meta-data is reached through the shadow package manager's mutable package
        // info, so nulling it here changes what the code under test reads.
        ApplicationInfo ai = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo;
        Bundle metaData = ai.metaData;
        ai.metaData = null;
        try {
            assertEquals("", ZWAgreementDialog.getXmlTagWithKey(activity, "FUWU_XIEYI_URL"));
        } finally {
            // Restoring in finally puts the meta-data back for later tests even when the assertion
            // fails.
            ai.metaData = metaData;
        }
    }

    private List<View> floats() {
        List<View> l = new ArrayList<>();
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // Only NewFlowView instances count, so dialogs or other windows held by the shadow window
        // manager do not change the float counts.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) if (v instanceof NewFlowView) l.add(v);
        return l;
    }

    /**
     * Every user has uid 501 and session "s501"; the tourist flag also picks the user name,
     * "yk501" for a tourist and "player501" otherwise.
     */
    private static ChannelUser user(boolean tourist) {
        ChannelUser u = new ChannelUser();
        u.setUid(501);
        u.setUserName(tourist ? "yk501" : "player501");
        u.setSessionId("s501");
        u.setIsTourists(tourist);
        return u;
    }
}
