/*
 * Robolectric tests of rules underneath the game-facing flows. Each test starts the SDK through
 * SdkTestSupport and drives it either through TempGameCenter or through the channel's classes
 * directly. It then checks the shared listener, the shown dialogs, toasts and started activities.
 * Asynchronous steps are awaited with waitUntil polling or with SdkTestSupport.idle between steps.
 */
package com.belreza.sdk;

import static com.belreza.sdk.SdkTestSupport.game;
import static com.belreza.sdk.SdkTestSupport.listener;
import static com.belreza.sdk.SdkTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.belreza.sdk.constant.TempConstants;
import com.belreza.sdk.permission.PermissionActivity;
import com.belreza.sdk.permission.PermissionUtils;
import com.belreza.sdk.utils.SDKUtils;
import com.belreza.sdk.privacy.ZW2UserAgrementCallback;
import com.belreza.sdk.view.CommonDialog;
import com.belreza.stub.StubServer;
import com.talletra.sdk.common.http.HttpManage;
import com.talletra.sdk.common.interfaces.IHttpListener;
import com.talletra.sdk.common.view.LoadingProgressDialog;
import com.talletra.sdk.gamecenter.helper.PermissionHelper;
import com.talletra.sdk.user.activity.UserContainerActivity;
import com.talletra.sdk.user.view.ChannelDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Rules the jobs rest on: mw.ChannelSdk's state order, the integration-check mode, offline results, the channel's
 *  request, loading-dialog and permission helpers. */
@RunWith(RobolectricTestRunner.class)
public class ChannelRulesTest {

    /**
     * A login called after agreeing, but before the channel's delayed init finishes, must not be
     * dropped. It reports nothing and opens nothing at first. Once onInitResult arrives, the held
     * login opens UserContainerActivity.
     */
    @Test
    public void loginBeforeTheChannelInitEnds_isReplayedAfterIt() throws Exception {
        SdkTestSupport.start();
        // Agreeing in the dialog calls init, as a game would.
        TempGameCenter.showUserAgrement(game, new ZW2UserAgrementCallback() {
            @Override public void onAgree() { TempGameCenter.init(game); }
            @Override public void onDisAgree() { }
        });
        SdkTestSupport.clickInLatestDialog("tv_agree");
        // the update check ends while the channel's init (1 s later on the main looper, whose clock stays put) waits
        long end = System.currentTimeMillis() + 15_000;
        // isUpdate stays true while the update check runs. The loop idles the looper every 20 ms
        // and fails once 15 s of wall time have passed.
        while (TempSDK.getInstance().isUpdate) {
            SdkTestSupport.idle();
            assertTrue("update check", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
        TempGameCenter.login();
        SdkTestSupport.idle();
        // No init result and no started activity: the login is held, not rejected.
        assertTrue(listener.inits.isEmpty());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        waitUntil("onInitResult", () -> !listener.inits.isEmpty());
        SdkTestSupport.openStarted(UserContainerActivity.class);
    }

    @Test
    public void integrationCheckMode_exitIsBlockedUntilTheRequiredApisAreCalled_channelTakesTheRoleData() throws Exception {
        SdkTestSupport.startAndInit();
        // The check flag is put straight into the running params' config map by reflection, so it
        // takes effect without a restart.
        Map<String, String> config = ReflectionHelpers.getField(TempSDK.getInstance().getSDKParams(), "configs");
        config.put(TempConstants.KEY_CHECK, "1");
        TempGameCenter.exit();
        SdkTestSupport.idle();
        Context c = game;
        TextView title = ShadowDialog.getLatestDialog().findViewById(c.getResources().getIdentifier("temp_dialog_title", "id", c.getPackageName()));
        assertEquals("API错误提示", title.getText().toString());
        // While required APIs are still uncalled, the API error dialog appears and the channel's
        // exit dialog does not.
        assertNull(exitDialog());

        SdkTestSupport.login("player_check");
        TempGameCenter.logout();
        waitUntil("onLogout", () -> listener.logouts == 1);
        TempGameCenter.submitExtraData(GameJobsTest.role(2));
        SdkTestSupport.idle(); // the channel plugin's answer: no "role data upload" error dialog
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof CommonDialog && d.isShowing()
                && "角色数据上传有误".equals(SdkTestSupport.text(d, "temp_dialog_title"))));
        TempGameCenter.onPause();
        TempGameCenter.onStop();
        TempGameCenter.onRestart();
        TempGameCenter.onNewIntent(new Intent());
        TempGameCenter.onActivityResult(1, 0, null);
        // None of the lifecycle calls above counts as an exit.
        assertEquals(0, listener.exits);
        TempGameCenter.exit();
        SdkTestSupport.idle();
        // Clicking the OK view of the channel's exit dialog is what confirms the exit.
        exitDialog().findViewById(c.getResources().getIdentifier("channel_tv_quick_popupwindow_ok", "id", c.getPackageName())).performClick();
        waitUntil("onExitResult", () -> listener.exits == 1);
    }

    /** The channel's exit dialog on screen (other dialogs, e.g. the check mode's or the play-time ones, may be above it), or null. */
    private static ChannelDialog exitDialog() {
        // Only ChannelDialogs that are showing count, because another dialog may be the latest
        // one; the first match in shown order is returned.
        return (ChannelDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ChannelDialog && d.isShowing()).findFirst().orElse(null);
    }

    /**
     * With no active network, login and logout each report result code 0. There is no onLogout,
     * and the login page is never started.
     */
    @Test
    public void offline_loginAndLogoutResultIn0() {
        SdkTestSupport.startAndInit();
        Application app = RuntimeEnvironment.getApplication();
        // Setting null active network info makes the connectivity manager report no network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        TempGameCenter.login();
        SdkTestSupport.idle();
        TempGameCenter.logout();
        SdkTestSupport.idle();
        // Exactly two 0 results: one from the login and one from the logout.
        assertEquals(2, listener.results.stream().filter(c -> c == 0).count());
        assertEquals(0, listener.logouts);
        // Drains every started activity; none may be UserContainerActivity.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; )
            assertFalse(UserContainerActivity.class.getName().equals(i.getComponent().getClassName()));
    }

    /** The channel's GET with an empty parameter map is sent; a dismissed loading dialog tells its dismiss listener. */
    @Test
    public void channelGetWithoutParameters_isSent_loadingDialogReportsItsDismissal() {
        // Only start, no init, is used here, so the HTTP helper and the loading dialog are
        // exercised without an SDK init.
        SdkTestSupport.start();
        List<String> replies = new ArrayList<>();
        // The fail branch records its message too, so the wait ends on either outcome.
        HttpManage.getInstance().get(StubServer.baseUrl() + "/", new HashMap<String, String>(), new IHttpListener() {
            @Override public void succeed(String response) { replies.add(response); }
            @Override public void fail(String message) { replies.add("fail " + message); }
        });
        waitUntil("reply", () -> !replies.isEmpty());
        // The first reply is the assertion message, so a fail text is printed when the check
        // fails.
        assertTrue(replies.get(0), replies.get(0).contains("ok"));

        boolean[] dismissed = {false};
        LoadingProgressDialog loading = new LoadingProgressDialog(game);
        // The one-element array lets the lambda write the flag that the test reads afterwards.
        loading.setOnDismissListener(d -> dismissed[0] = true);
        loading.show();
        loading.dismiss();
        // Dialog delivers its dismiss listener through a message, so the looper is idled before
        // checking.
        SdkTestSupport.idle();
        assertTrue(dismissed[0]);
    }

    /** The channel's permission request after an earlier refusal (its rationale step) reports only its own outcome. */
    @Test
    public void channelPermissionRequestAfterARefusal_reportsOnlyTheRefusal() {
        Application app = RuntimeEnvironment.getApplication();
        SDKUtils.init(app); // permission requests start from this test's app
        // Clears the permission singleton and the page's showing flag by reflection, so state left
        // by earlier tests in the same process does not stop a fresh PermissionActivity.
        ReflectionHelpers.setStaticField(PermissionUtils.class, "sInstance", null);
        ReflectionHelpers.setStaticField(PermissionActivity.class, "sShowing", false);
        String phone = Manifest.permission.READ_PHONE_STATE;
        // A rationale of true for READ_PHONE_STATE makes the request look like one that follows an
        // earlier refusal.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(phone, true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> events = new ArrayList<>();
        PermissionHelper.request(activity, () -> events.add("granted"), denied -> events.add("denied " + denied),
                granted -> { }, phone);
        PermissionActivity page = SdkTestSupport.openStarted(PermissionActivity.class);
        // Nothing is reported while the permission page is open.
        assertTrue(events.toString(), events.isEmpty());
        // A grant result of -1 is PackageManager.PERMISSION_DENIED. The only event is therefore
        // the denial listing the phone permission; the granted runnable and the granted-list
        // callback stay silent.
        page.onRequestPermissionsResult(1, new String[]{phone}, new int[]{-1});
        assertEquals(Arrays.asList("denied [" + phone + "]"), events);
    }
}
