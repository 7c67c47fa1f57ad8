/*
 * Robolectric tests of the SDK's game-facing calls other than init, login and pay. Each test
 * starts the SDK through SdkTestSupport and calls TempGameCenter or TempSDK as a game would. It
 * then checks what the shared listener recorded, what StubServer stored, and the dialogs, toasts
 * and started activities. Internal fields are read or replaced with ReflectionHelpers where there
 * is no public access. Asynchronous work is awaited with waitUntil polling or SdkTestSupport.idle.
 * role builds the fixed role data that ChannelRulesTest also uses. channelOfApk builds a temporary
 * APK for the logic-channel check. SharePlugin records what the share call hands on.
 */
package com.belreza.sdk;

import static com.belreza.sdk.SdkTestSupport.game;
import static com.belreza.sdk.SdkTestSupport.listener;
import static com.belreza.sdk.SdkTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.AsyncTask;
import android.webkit.WebView;

import com.belreza.sdk.adapter.ActivityCallbackAdapter;
import com.belreza.sdk.antiaddiction.TempAntiAddiction;
import com.belreza.sdk.bean.ShareParams;
import com.belreza.sdk.bean.UToken;
import com.belreza.sdk.bean.UserExtraData;
import com.belreza.sdk.bean.WithdrawBean;
import com.belreza.sdk.impl.HWGameActivity;
import com.belreza.sdk.mw.ChannelWithdraw;
import com.belreza.sdk.inter.IWithdrawListener;
import com.belreza.sdk.plugin.TempShare;
import com.belreza.sdk.plugin.TempUser;
import com.belreza.sdk.plugin.TempWithdraw;
import com.belreza.sdk.plugin.manager.TempAnalyticsManager;
import com.belreza.sdk.privacy.ZW2UserAgrementCallback;
import com.belreza.sdk.utils.PreferenceUtil;
import com.belreza.stub.StubServer;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.game.GameReportHelper;
import com.gz.sdk.channel.ChannelManager;
import com.kwai.monitor.log.TurboAgent;
import com.qq.gdt.action.ActionUtils;
import com.talletra.sdk.user.view.ChannelDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.security.Permission;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The game-facing jobs besides init, login and pay: logic channel and queries, agreement, logout, role data, exit,
 *  lifecycle, message page, share/withdraw, ad reports. */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {

    /**
     * The logic channel is the number after the channel prefix in a META-INF entry of the APK.
     * Without such an entry, or when the APK also has an entry whose name contains "../", it is
     * "0".
     */
    @Test
    public void logicChannel_fromTheApksMetaInfEntry() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("0", TempGameCenter.getLogicChannel(app)); // the resource APK has no channel entry
        // Both entries are in one APK; the "../" entry makes the channel entry beside it be
        // ignored, so the result is "0", not 7.
        assertEquals("0", channelOfApk("META-INF/../evil", "META-INF/yqfmchannel_7")); // a "../" entry voids the APK
        assertEquals("2046", channelOfApk("META-INF/MANIFEST.MF", "META-INF/yqfmchannel_2046"));
        // TempSDK gives the channel read by the most recent ChannelManager init, here 2046.
        assertEquals("2046", TempSDK.getInstance().getLogicChannel());
    }

    /** A fresh ChannelManager reads the prefix from an APK with the given entries, as app start does; the logic channel. */
    private static String channelOfApk(String... entries) throws Exception {
        // A temporary file, deleted when the JVM exits.
        File apk = File.createTempFile("game", ".apk");
        apk.deleteOnExit();
        // Entries are written empty, since only their names matter; try-with-resources closes the
        // zip before it is read.
        try (ZipOutputStream z = new ZipOutputStream(new FileOutputStream(apk))) {
            for (String e : entries) {
                z.putNextEntry(new ZipEntry(e));
                z.closeEntry();
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        // Clearing the singleton forces a fresh ChannelManager, so the prefix scan runs again on
        // this APK instead of reusing an earlier result.
        ReflectionHelpers.setStaticField(ChannelManager.class, "instance", null);
        // The wrapper reports the temporary file as sourceDir, so the manager reads it as if it
        // were the installed APK.
        ChannelManager.getInstance().init(new ContextWrapper(app) {
            @Override
            public ApplicationInfo getApplicationInfo() {
                // Copying the app's ApplicationInfo keeps every other field and changes only
                // sourceDir.
                ApplicationInfo info = new ApplicationInfo(app.getApplicationInfo());
                info.sourceDir = apk.getPath();
                return info;
            }
        }, Collections.singletonList(TempSDK.LOGIC_CHANNEL_PREFIX));
        return TempGameCenter.getLogicChannel(app);
    }

    /**
     * Agreeing once is remembered. A second showUserAgrement calls onAgree at once, so the count
     * reaches 2, and the latest dialog is still the first one.
     */
    @Test
    public void privacyAgreement_agreedOnce_theNextCallAgreesAtOnce() {
        SdkTestSupport.start();
        int[] agreed = {0};
        ZW2UserAgrementCallback callback = new ZW2UserAgrementCallback() {
            @Override public void onAgree() { agreed[0]++; }
            @Override public void onDisAgree() { }
        };
        TempGameCenter.showUserAgrement(game, callback);
        Dialog dialog = SdkTestSupport.clickInLatestDialog("tv_agree");
        // onAgree may come after the click returns, so the test waits for it.
        waitUntil("onAgree", () -> agreed[0] == 1);
        TempGameCenter.showUserAgrement(game, callback);
        // No wait here: the second call answers before it returns.
        assertEquals(2, agreed[0]);
        assertSame("no second dialog", dialog, ShadowDialog.getLatestDialog());
    }

    /**
     * Refusing finishes the game activity and then calls System.exit. onAgree is never called, and
     * the agreement preference stays false.
     */
    @Test
    public void privacyAgreement_refused_finishesTheGameThenExits() {
        SdkTestSupport.start();
        boolean[] agreed = {false};
        TempGameCenter.showUserAgrement(game, new ZW2UserAgrementCallback() {
            @Override public void onAgree() { agreed[0] = true; }
            @Override public void onDisAgree() { }
        });
        SecurityManager before = System.getSecurityManager();
        // checkExit turns System.exit into a SecurityException. checkPermission allows everything
        // else, so only the exit is stopped.
        System.setSecurityManager(new SecurityManager() { // stops the System.exit that follows the refusal
            @Override public void checkPermission(Permission p) { }
            @Override public void checkExit(int status) { throw new SecurityException("System.exit(" + status + ")"); }
        });
        try {
            SdkTestSupport.clickInLatestDialog("tv_disagree");
            // Reaching this line means the refusal never tried to exit.
            fail("no System.exit");
        } catch (SecurityException expected) {
        } finally {
            // Restored in finally so that later tests run without the exit block.
            System.setSecurityManager(before);
        }
        assertTrue(game.isFinishing());
        assertFalse(agreed[0]);
        assertFalse(PreferenceUtil.getBoolean(game, "user_agrement_agree"));
    }

    /**
     * Logging out ends in onLogout and drops the player. After that, the WeChat check answers 43
     * and ordering fails before any order reaches the server. A switch after a fresh login also
     * ends in onLogout.
     */
    @Test
    public void logout_andSwitchAccount_endInOnLogout() throws Exception {
        SdkTestSupport.startAndInit();
        SdkTestSupport.login("player_out");
        TempGameCenter.logout();
        waitUntil("onLogout", () -> listener.logouts == 1);
        int[] wx = {0};
        // The lambda stores the answer code so it can be checked right after the call.
        TempGameCenter.checkWXAuthorization((code, msg) -> wx[0] = code); // the logged-out player is gone
        assertEquals(43, wx[0]);
        List<String> orders = StubServer.orderNumbers();
        TempGameCenter.orderAndPay(SdkTestSupport.payParams(6));
        // The order attempt shows the order-number failure toast, and the server's order list is
        // unchanged.
        waitUntil("no order without a login", () -> "获取订单号失败，麻烦重新购买！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(orders, StubServer.orderNumbers());
        SdkTestSupport.login("player_switch");
        // switchLogin here ends in a second onLogout, not in a new login.
        TempUser.getInstance().switchLogin(); // the channel takes a switch as a logout
        waitUntil("onLogout after the switch", () -> listener.logouts == 2);
        // Result code 8 is reported once per logout, so it appears twice in total.
        assertEquals(2, listener.results.stream().filter(c -> c == 8).count());
    }

    /** The identify-info reply of a login that was logged out before it came back is dropped. */
    @Test
    public void identifyInfoAnsweredAfterTheLogout_isDropped() throws Exception {
        SdkTestSupport.startAndInit();
        List<Runnable> held = new CopyOnWriteArrayList<>();
        // Holds back only the AsyncTask started from getIdentifyInfo, found by its call stack.
        // Every other task runs on the pool, so the login can finish without its identify reply.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            if (Arrays.stream(new Throwable().getStackTrace()).anyMatch(e -> e.getMethodName().equals("getIdentifyInfo"))) held.add(task);
            else AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
        });
        SdkTestSupport.login("player_slow", false);
        // Exactly one identify request was held.
        assertEquals(1, held.size());
        TempGameCenter.logout();
        waitUntil("onLogout", () -> listener.logouts == 1);
        // The held request runs only now, after the logout.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(held.get(0));
        // What AsyncTask hands its executor is a FutureTask, so isDone tells when the background
        // part is over.
        waitUntil("identify-info reply", ((Future<?>) held.get(0))::isDone);
        SdkTestSupport.idle(); // the reply reaches TempIdentify
        // The late reply sets no identify info for the player who is gone. After onResume, the
        // anti-addiction timer is not running.
        assertNull(TempSDK.getInstance().getIdentifyInfo());
        TempGameCenter.onResume();
        SdkTestSupport.idle();
        assertNotEquals(TempAntiAddiction.AntiAddictionState.StateTimerRunning,
                ReflectionHelpers.getField(TempAntiAddiction.getInstance(), "state"));
    }

    /**
     * Role data reaches the server under uid, server id "5" and role id "r7" with its fields.
     * dataType 3 is stored as action roleLogin, and 4 as roleUp.
     */
    @Test
    public void roleData_reachesTheSubmitEndpointWithTheRoleFields_levelUpAsRoleUp() throws Exception {
        SdkTestSupport.startAndInit();
        String uid = String.valueOf(SdkTestSupport.login("player_role").getUid());
        TempGameCenter.submitExtraData(role(3));
        // The wait needs lastAction as well as the record itself.
        waitUntil("role on the server", () -> StubServer.role(uid, "5", "r7") != null && StubServer.role(uid, "5", "r7").containsKey("lastAction"));
        Map<String, Object> r = StubServer.role(uid, "5", "r7");
        assertEquals("roleLogin", r.get("lastAction"));
        // Level and VIP level arrive as text, "12" and "2", next to the name and server name.
        assertEquals(Arrays.asList("hero", "12", "server 5", "2"),
                Arrays.asList(r.get("roleName"), r.get("roleLevel"), r.get("serverName"), r.get("vipLevel")));
        TempGameCenter.submitExtraData(role(4)); // level-up
        waitUntil("roleUp on the server", () -> "roleUp".equals(StubServer.role(uid, "5", "r7").get("lastAction")));
    }

    /**
     * The fixed role used by this class and by ChannelRulesTest; only dataType varies between
     * calls.
     */
    static UserExtraData role(int dataType) {
        UserExtraData d = new UserExtraData();
        d.setDataType(dataType);
        d.setRoleID("r7");
        d.setRoleName("hero");
        d.setRoleLevel("12");
        d.setServerID(5);
        d.setServerName("server 5");
        d.setCreateTime(1700000000L);
        d.setVipLv(2);
        return d;
    }

    /**
     * Exit shows the channel's dialog, and its OK view leads to onExitResult together with result
     * code 33.
     */
    @Test
    public void exit_confirmedInTheExitDialog_endsInExitResult() {
        SdkTestSupport.startAndInit();
        TempGameCenter.exit();
        assertTrue(SdkTestSupport.clickInLatestDialog("channel_tv_quick_popupwindow_ok") instanceof ChannelDialog);
        waitUntil("onExitResult", () -> listener.exits == 1);
        // Result code 33 is recorded along with the exit result.
        assertTrue(listener.results.contains(33));
    }

    /**
     * Each lifecycle call reaches the activity callback in order. The message page opens as a web
     * page. Share and withdraw hand their objects on to whatever plugin the singletons hold.
     */
    @Test
    public void lifecycleReachesTheCallbacks_messagePageOpens_shareAndWithdrawReachTheirPlugins() {
        SdkTestSupport.startAndInit();
        List<String> calls = new CopyOnWriteArrayList<>();
        // The adapter records the name of each callback it receives, so both the order and the
        // count are checked.
        TempSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override public void onStart() { calls.add("onStart"); }
            @Override public void onRestart() { calls.add("onRestart"); }
            @Override public void onResume() { calls.add("onResume"); }
            @Override public void onPause() { calls.add("onPause"); }
            @Override public void onStop() { calls.add("onStop"); }
            @Override public void onNewIntent(Intent i) { calls.add("onNewIntent"); }
            @Override public void onActivityResult(int q, int r, Intent d) { calls.add("onActivityResult"); }
        });
        // Cleared so that only events from these lifecycle calls are compared.
        AppLog.EVENTS.clear();
        TempGameCenter.onPause();
        TempGameCenter.onStop();
        TempGameCenter.onRestart();
        TempGameCenter.onStart();
        TempGameCenter.onResume();
        TempGameCenter.onNewIntent(new Intent());
        TempGameCenter.onActivityResult(1, 0, null);
        assertEquals(Arrays.asList("onPause", "onStop", "onRestart", "onStart", "onResume", "onNewIntent", "onActivityResult"), calls);
        // Of all these calls, only pause and resume reach the channel's app-log callback, each
        // tagged with the game activity's name.
        assertEquals("the channel's callback", Arrays.asList("onPause:GameActivity", "onResume:GameActivity"), AppLog.EVENTS);

        TempSDK.getInstance().gotoMessageNotification(game);
        // The message page is loaded into HWGameActivity's web view; only the end of its URL is
        // checked.
        WebView page = ReflectionHelpers.getField(SdkTestSupport.openStarted(HWGameActivity.class), "mWebView");
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/html/douyin/message_notification.html"));

        // Checks that the installed withdraw plugin is the channel's before it is replaced.
        assertTrue(ReflectionHelpers.getField(TempWithdraw.getInstance(), "withdrawPlugin") instanceof ChannelWithdraw);
        List<Object> handed = new CopyOnWriteArrayList<>();
        // Both plugins are swapped by reflection for recorders that add what they receive to one
        // list.
        ReflectionHelpers.setField(TempShare.getInstance(), "sharePlugin", new SharePlugin(handed));
        ReflectionHelpers.setField(TempWithdraw.getInstance(), "withdrawPlugin", new ChannelWithdraw(game) {
            @Override public void withdraw(WithdrawBean bean, IWithdrawListener l) { handed.add(bean); }
        });
        ShareParams share = new ShareParams();
        WithdrawBean withdraw = new WithdrawBean();
        TempGameCenter.share(share);
        TempGameCenter.withdraw(withdraw, new IWithdrawListener() { });
        SdkTestSupport.idle();
        // Both objects were handed on, in either order.
        assertTrue(handed.size() == 2 && handed.containsAll(Arrays.asList(share, withdraw)));
    }

    /** A share plugin as TempShare calls it (a public share(ShareParams) found by reflection). */
    public static class SharePlugin {
        private final List<Object> handed;
        SharePlugin(List<Object> handed) { this.handed = handed; }
        public void share(ShareParams p) { handed.add(p); }
    }

    @Test
    public void adReports_registerLoginAndCreateRoleReachTheAdSdks() throws Exception {
        SdkTestSupport.startAndInit();
        // Cleared so that reports from earlier logins do not count.
        for (List<String> l : Arrays.asList(ActionUtils.EVENTS, GameReportHelper.EVENTS, TurboAgent.EVENTS)) l.clear();
        UToken token = SdkTestSupport.login("player_ad"); // a new account: register and login
        String uid = String.valueOf(token.getUid());
        // A new account reports a register event with its uid and true, then a login, to each ad
        // library.
        waitUntil("register and login reports", () -> ActionUtils.EVENTS.contains("onRegister:" + uid + ",true")
                && GameReportHelper.EVENTS.contains("onEventRegister:" + uid + ",true") && TurboAgent.EVENTS.contains("onRegister")
                && ActionUtils.EVENTS.stream().anyMatch(e -> e.startsWith("onLogin:"))
                && GameReportHelper.EVENTS.stream().anyMatch(e -> e.startsWith("onEventLogin:")));
        // the ad poll after a registration waits the auth's interval (minutes) first: an interrupt cuts the wait short
        ((ExecutorService) ReflectionHelpers.getField(TempAnalyticsManager.getInstance(), "mExecutorService")).shutdownNow();
        // The create-role reports then arrive with nothing after the colon.
        waitUntil("create-role reports", () -> ActionUtils.EVENTS.contains("onCreateRole:")
                && GameReportHelper.EVENTS.contains("onEventCreateGameRole:"));
    }
}
