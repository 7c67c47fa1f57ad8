/*
 * Drives the SDK end to end in one Robolectric test. It starts StubServer, grants the manifest's
 * permissions, launches the launcher Activity and takes the game Activity it starts. It then plays
 * privacy consent, register and login, role data, an unpaid order, the float menu's user center
 * and real-name pages, logout, a second login and exit. What a page's script would do becomes a
 * StubServer.post plus a direct call on the UserContainerActivity, which serves as the page's
 * H5API. Each step waits in waitUntil for a callback in GameActivity.CALLBACKS, a log line or
 * server state. Later steps reuse the session id, float view and callback counts of earlier ones,
 * so the order is fixed.
 */
package com.belreza.sdk.demo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.belreza.sdk.TempApplication;
import com.belreza.sdk.TempGameCenter;
import com.belreza.sdk.TempSDK;
import com.belreza.stub.StubServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talletra.sdk.pay.activity.PayContainerActivity;
import com.talletra.sdk.pay.service.QueryOrderService;
import com.talletra.sdk.user.activity.UserContainerActivity;
import com.talletra.sdk.user.api.H5API;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The start: runs the app under Robolectric as Android would (TempApplication from the manifest, the launcher
 * TempSplashActivity with the permissions granted, the game Activity it opens) against the stand-in server, and plays
 * the player and the H5 pages: WebView runs no JavaScript here, so a page's part is a call of its bridge object (H5API)
 * and the request the page's script would send to the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TempApplication.class) // the rest (sdk=35, conscryptMode=OFF) from src/test/resources/robolectric.properties
public class DemoRun {
    /**
     * The Robolectric application; nextStarted, find and floatView read its shadow and resources,
     * so it is set before any of them runs.
     */
    private Application app;
    /**
     * The game Activity that DemoRun drives through its public methods, as its buttons would.
     */
    private GameActivity game;
    /**
     * Kept so the game can be paused and resumed around the cashier.
     */
    private ActivityController<GameActivity> gameController;

    @Test
    public void run() throws Exception {
        step("stand-in server on " + StubServer.baseUrl());
        // Started before any Activity is built, so it is up for the posts below and the order
        // status queries.
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        step("app started: " + app.getClass().getName() + " (" + app.getPackageName() + ")");

        step("splash with the manifest's permissions granted");
        // Every permission the manifest requests is granted up front, so the splash's permission
        // checks find them granted.
        String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launch intent's component names the splash; setup takes it through create, start and
        // resume.
        Robolectric.buildActivity(activityClass(launch), launch).setup();
        // With a null class the first started Activity that has a component is taken, which is
        // whatever the splash opened.
        Intent gameIntent = nextStarted("the game Activity", null);
        // Built from the splash's own intent so the game sees the same extras.
        gameController = Robolectric.buildActivity(GameActivity.class, gameIntent).setup();
        game = gameController.get();
        step("the splash opened " + gameIntent.getComponent().getClassName());

        step("privacy agreement: the player taps agree");
        // The latest dialog is the agreement GameActivity.onCreate asked for; tapping tv_agree
        // reaches onAgree, which calls init, hence the wait for onInitResult.
        clickInDialog(ShadowDialog.getLatestDialog(), "tv_agree");
        waitForCallback("onInitResult");

        step("login: the login page registers a new account, then logs in with it");
        game.login();
        // Takes the UserContainerActivity that login started; without this the page's Activity
        // never runs.
        H5API page = openPage();
        Map<String, String> account = new HashMap<>();
        account.put("appId", "1001");
        account.put("userName", "demo_player");
        account.put("password", "secret123");
        // The same account map serves register, both logins, and appId, userName and password in
        // each.
        page("register: " + StubServer.post("/channel/User/register", account));
        JsonObject reply = JsonParser.parseString(StubServer.post("/channel/User/login", account)).getAsJsonObject();
        page("login: " + reply);
        // Kept for the real-name request, which identifies the player by this session.
        String sessionId = reply.getAsJsonObject("data").get("sessionId").getAsString();
        // The page hands the login reply's data object to its bridge as JSON text.
        page.loginSuccess(reply.get("data").toString());
        waitForCallback("onAuthResult");
        // Waits until TempSDK holds identify info before the flags are printed.
        waitUntil("identify info", () -> TempSDK.getInstance().getIdentifyInfo() != null);
        print("game", "isIdentify=" + TempGameCenter.isIdentify() + " isAudlt=" + TempGameCenter.isAudlt());

        step("role data: create role, enter server");
        // Type 2 then 3 (create role, enter server); each should log one "SubmitExtraData is"
        // line, so two lines are awaited.
        game.submitRole(2);
        game.submitRole(3);
        waitUntil("the submit replies", () -> submitLogs().size() >= 2);
        for (String line : submitLogs()) print("sdk log", line);

        step("pay: the order, the channel cashier, the player comes back without paying");
        // Snapshot of existing orders: if it was [A] and afterwards [A, B], removeAll leaves [B]
        // and B is the new order.
        List<String> before = StubServer.orderNumbers();
        game.pay("gem60", "60 gems", 6);
        nextStarted("the cashier", PayContainerActivity.class);
        List<String> orders = StubServer.orderNumbers();
        orders.removeAll(before);
        String orderNo = orders.get(0);
        print("server", "order " + orderNo + " " + StubServer.order(orderNo));
        // Pausing, about 2.1 s of wall time, then resuming plays the player going to the cashier
        // and coming back.
        gameController.pause();
        long left = System.currentTimeMillis();
        waitUntil("2 s on the cashier", () -> System.currentTimeMillis() - left > 2100);
        gameController.resume();
        // Robolectric only records service starts, so the started QueryOrderService intent is
        // taken and the service built and started by hand (flags 0, start id 1).
        Robolectric.buildService(QueryOrderService.class, nextStartedService(QueryOrderService.class)).create().startCommand(0, 1);
        // The server counts status queries in "checks" (0 when absent); more than 1 means at least
        // two polls happened.
        waitUntil("two status queries", () -> (Integer) StubServer.order(orderNo).getOrDefault("checks", 0) > 1);
        print("server", "order " + orderNo + " status " + StubServer.order(orderNo).get("status") + " (0 = unpaid) after "
                + StubServer.order(orderNo).get("checks") + " status queries; no onPayResult: " + !heard("onPayResult"));

        step("account center from the game");
        game.accountCenter();
        // Runs what showAccountCenter posted to the main looper.
        idle();
        print("game", "(the channel adapter shows no account center of its own: the channel has it in its float menu)");

        step("float menu: the player opens it and taps the user center");
        // The float button lives in its own window, not in any Activity's view tree.
        View flow = floatView();
        // Opens the float menu; its tv_pcenter item is then found in the same window.
        flow.performClick();
        find(flow, "tv_pcenter").performClick();
        H5API center = openPage();
        page("user center shown; the page's close button");
        center.close();
        // Lets the page's close take effect before the next float item is tapped.
        idle();

        step("real-name: the float's real-name item");
        find(flow, "tv_identify").performClick();
        H5API realName = openPage();
        page("real-name page shown");
        Map<String, String> id = new HashMap<>();
        id.put("sessionId", sessionId);
        // The ID number is built from a birth date 30 years back, so it belongs to an adult.
        id.put("idCard", StubServer.makeIdNumber(LocalDate.now().minusYears(30)));
        id.put("name", "Zhang San");
        page("realName: " + StubServer.post("/channel/User/realName", id));
        // The page's enterGame call with the JSON its script would pass after the real-name
        // request.
        realName.enterGame("{\"isReal\":1,\"isFrom\":1}");
        idle();

        step("logout");
        game.logout();
        waitForCallback("onLogout");

        step("second login with the same account");
        // Counted before the second login, so the wait below needs a new onAuthResult, not the
        // first one.
        int auths = count("onAuthResult");
        game.login();
        page = openPage();
        page.loginSuccess(JsonParser.parseString(StubServer.post("/channel/User/login", account)).getAsJsonObject().get("data").toString());
        waitUntil("onAuthResult", () -> count("onAuthResult") > auths);
        // The real-name step marked the account identified, so this login should report it.
        waitUntil("identify info", () -> TempGameCenter.isIdentify());
        print("game", "isIdentify=" + TempGameCenter.isIdentify() + " isAudlt=" + TempGameCenter.isAudlt());

        step("exit: the player confirms the exit dialog");
        game.exit();
        idle();
        // Confirms the exit dialog opened by exit; onExitResult follows the tap.
        clickInDialog(ShadowDialog.getLatestDialog(), "channel_tv_quick_popupwindow_ok");
        waitForCallback("onExitResult");
        step("done (a game would now finish its Activity and end the process; the order poll and the server end with it)");
    }

    // ---------------------------------------------------------------- the player's and Android's part

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        // Unchecked cast: the launcher component is taken to be an Activity class.
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    /** The next started Activity's intent (of the given class, or the first if null); other starts are passed over. */
    private Intent nextStarted(String what, Class<? extends Activity> type) {
        // A one-element array lets the lambda hand the found intent back out.
        Intent[] next = {null};
        waitUntil(what, () -> {
            // Each poll removes one started intent; those of other classes are dropped for good.
            Intent i = shadowOf(app).getNextStartedActivity();
            // Intents without a component (implicit starts) never match.
            if (i != null && i.getComponent() != null && (type == null || i.getComponent().getClassName().equals(type.getName()))) next[0] = i;
            return next[0] != null;
        });
        return next[0];
    }

    private Intent nextStartedService(Class<? extends Service> type) {
        Intent[] next = {null};
        waitUntil("start of " + type.getSimpleName(), () -> {
            // Same as nextStarted, for services, with the class always required.
            Intent i = shadowOf(app).getNextStartedService();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) next[0] = i;
            return next[0] != null;
        });
        return next[0];
    }

    /** Opens the SDK's next H5 screen; its bridge object is the Activity itself. */
    private H5API openPage() {
        Intent i = nextStarted("the H5 screen", UserContainerActivity.class);
        // The Activity itself is returned as the bridge; setup leaves it resumed as a shown page
        // would be.
        return Robolectric.buildActivity(UserContainerActivity.class, i).setup().get();
    }

    private void clickInDialog(Dialog d, String idName) {
        // Idling first runs pending work so the dialog's views exist; idling after runs what the
        // click posted.
        idle();
        find(d.getWindow().getDecorView(), idName).performClick();
        idle();
    }

    private View find(View root, String idName) {
        // The id is looked up by name in the app's resources; a name with no view found throws
        // AssertionError.
        View v = root.findViewById(app.getResources().getIdentifier(idName, "id", app.getPackageName()));
        if (v == null) throw new AssertionError("no view " + idName);
        return v;
    }

    /** The float button: the window the channel SDK added besides the Activities' and dialogs' windows. */
    private View floatView() {
        // WindowManagerGlobal's private mViews holds the root view of every added window; the
        // first one containing tv_pcenter is the float window.
        List<View> views = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        int id = app.getResources().getIdentifier("tv_pcenter", "id", app.getPackageName());
        for (View v : views) if (v.findViewById(id) != null) return v;
        throw new AssertionError("no float button shown");
    }

    private static List<String> submitLogs() {
        List<String> l = new ArrayList<>();
        // The SDK's role data replies are recognised only by this text in a log message.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) if (item.msg.contains("SubmitExtraData is")) l.add(item.msg);
        return l;
    }

    // ---------------------------------------------------------------- printing and waiting

    private static void step(String s) {
        // A blank line, then a "==" heading per step.
        System.out.println();
        System.out.println("== " + s);
    }

    private static void print(String who, String s) {
        GameActivity.print(who, s);
    }

    private static void page(String s) {
        print("page", s);
    }

    private static int count(String callback) {
        int n = 0;
        // Prefix match: "onAuthResult" counts "onAuthResult suc=true …" lines, while "onResult"
        // does not match them.
        for (String c : GameActivity.CALLBACKS) if (c.startsWith(callback)) n++;
        return n;
    }

    private static boolean heard(String callback) {
        return count(callback) > 0;
    }

    private static void waitForCallback(String callback) {
        waitUntil(callback, () -> heard(callback));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper (its clock 50 ms ahead each round) with short sleeps until the condition holds (20 s at most). */
    private static void waitUntil(String what, BooleanSupplier condition) {
        // A 20 s wall clock limit, after which the step fails with its name.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            // Each round moves the looper's clock 50 ms, running due tasks, then sleeps 20 ms so
            // background threads, such as network replies, can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the test as a failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }
}
