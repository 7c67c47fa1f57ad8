package com.belreza.sdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.belreza.sdk.antiaddiction.TempAntiAddiction;
import com.belreza.sdk.bean.InitResult;
import com.belreza.sdk.bean.PayParams;
import com.belreza.sdk.bean.PayResult;
import com.belreza.sdk.bean.UToken;
import com.belreza.sdk.identify.JSInterface;
import com.belreza.sdk.privacy.ZW2UserAgrementCallback;
import com.belreza.stub.StubServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talletra.sdk.user.activity.UserContainerActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/**
 * Shared test helper: the stand-in server, a game Activity, the recording listener and the steps of the
 * central flows (privacy agreement + init, login through the login page's bridge), and a wait loop on the
 * main looper.
 */
public final class SdkTestSupport {

    /** The game's Activity in tests: forwards its lifecycle to TempGameCenter as a game does. */
    public static class GameActivity extends Activity {
        @Override protected void onCreate(Bundle b) { super.onCreate(b); TempGameCenter.onCreate(); }
        @Override protected void onStart() { super.onStart(); TempGameCenter.onStart(); }
        @Override protected void onResume() { super.onResume(); TempGameCenter.onResume(); }
        @Override protected void onPause() { super.onPause(); TempGameCenter.onPause(); }
        @Override protected void onStop() { super.onStop(); TempGameCenter.onStop(); }
        @Override protected void onDestroy() { super.onDestroy(); TempGameCenter.onDestroy(); }
        @Override protected void onActivityResult(int req, int res, Intent data) { TempGameCenter.onActivityResult(req, res, data); }
        @Override public void onRequestPermissionsResult(int code, String[] permissions, int[] results) {
            TempGameCenter.onRequestPermissionsResult(code, permissions, results);
        }
    }

    /** A TempSDKListener that records every callback. */
    public static class Recorder extends TempSDKListener {
        public final List<Integer> results = new CopyOnWriteArrayList<>();
        public final List<InitResult> inits = new CopyOnWriteArrayList<>();
        public final List<UToken> auths = new CopyOnWriteArrayList<>();
        public final List<PayResult> pays = new CopyOnWriteArrayList<>();
        public int logouts, exits;

        @Override public void onResult(int code, String msg) { super.onResult(code, msg); results.add(code); }
        @Override public void onInitResult(InitResult r) { super.onInitResult(r); inits.add(r); }
        @Override public void onAuthResult(UToken t) { super.onAuthResult(t); auths.add(t); }
        @Override public void onPayResult(PayResult r) { super.onPayResult(r); pays.add(r); }
        @Override public void onLogout() { super.onLogout(); logouts++; }
        @Override public void onExitResult() { super.onExitResult(); exits++; }
    }

    public static ActivityController<GameActivity> gameController;
    public static GameActivity game;
    public static Recorder listener;

    private SdkTestSupport() {
    }

    /** Starts the (reset) stand-in server, grants the manifest's permissions, opens the game Activity and sets the listener. */
    public static GameActivity start() {
        StubServer.start();
        StubServer.reset();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(requestedPermissions(app));
        gameController = Robolectric.buildActivity(GameActivity.class).setup();
        game = gameController.get();
        listener = new Recorder();
        TempGameCenter.setSDKListener(listener);
        idle();
        return game;
    }

    /** start(), then agreeAndInit(). */
    public static GameActivity startAndInit() {
        start();
        agreeAndInit();
        return game;
    }

    /** TempGameCenter.showUserAgrement, agreed in the dialog it shows, then TempGameCenter.init until onInitResult;
     *  returns the agreement dialog. */
    public static Dialog agreeAndInit() {
        Dialog agreement = agreeAndStartInit();
        waitUntil("onInitResult", () -> !listener.inits.isEmpty());
        return agreement;
    }

    /** TempGameCenter.showUserAgrement, agreed in the dialog it shows, then TempGameCenter.init; returns the agreement dialog. */
    public static Dialog agreeAndStartInit() {
        final boolean[] agreed = {false};
        TempGameCenter.showUserAgrement(game, new ZW2UserAgrementCallback() {
            @Override public void onAgree() { agreed[0] = true; TempGameCenter.init(game); }
            @Override public void onDisAgree() { }
        });
        Dialog agreement = clickInLatestDialog("tv_agree");
        waitUntil("privacy agreement", () -> agreed[0]);
        return agreement;
    }

    /** Logs a new account in through the login page's bridge (register on the stand-in, then H5API.loginSuccess) until
     *  onAuthResult and, on success, the identify info; returns the UToken. */
    public static UToken login(String userName) throws Exception {
        return login(userName, true);
    }

    /** As login(userName), waiting for the identify info only when asked to. */
    public static UToken login(String userName, boolean waitForIdentifyInfo) throws Exception {
        int before = listener.auths.size();
        TempSDK.getInstance().setIdentifyInfo(null); // a second login waits for its own identify info
        TempGameCenter.login();
        UserContainerActivity page = openStarted(UserContainerActivity.class);
        Map<String, String> p = new HashMap<>();
        p.put("appId", "1001");
        p.put("userName", userName);
        p.put("password", "secret123");
        JsonObject reply = JsonParser.parseString(StubServer.post("/channel/User/register", p)).getAsJsonObject();
        assertTrue(reply.toString(), reply.get("code").getAsInt() == 0);
        page.loginSuccess(reply.get("data").toString());
        waitUntil("onAuthResult", () -> listener.auths.size() > before);
        if (waitForIdentifyInfo && listener.auths.get(before).isSuc()) waitUntil("identify info", () -> TempSDK.getInstance().getIdentifyInfo() != null);
        return listener.auths.get(before);
    }

    /** A purchase of "gem60" (60 gems) at the given price in fen, as a game hands it to TempGameCenter.orderAndPay. */
    public static PayParams payParams(int priceFen) {
        PayParams p = new PayParams();
        p.setProductId("gem60");
        p.setProductName("60 gems");
        p.setProductDesc("60 gems");
        p.setPrice(priceFen);
        p.setBuyNum(1);
        p.setRoleId("r1");
        p.setRoleName("hero");
        p.setServerId("s1");
        p.setServerName("server 1");
        return p;
    }

    /** Registers a new channel account at the stand-in server and signs it in there (no page): {"uid", "uToken", "channelUid"}. */
    public static Map<String, String> serverUser() throws Exception {
        Map<String, String> p = new HashMap<>();
        p.put("appId", "1001");
        p.put("userName", "u" + System.nanoTime() % 100000000);
        p.put("password", "secret1");
        JsonObject reg = JsonParser.parseString(StubServer.post("/channel/User/register", p)).getAsJsonObject().getAsJsonObject("data");
        p.clear();
        p.put("appId", "1001");
        p.put("channelId", "1001");
        p.put("extension", URLEncoder.encode("sessionId=" + reg.get("sessionId").getAsString(), "UTF-8"));
        JsonObject auth = JsonParser.parseString(StubServer.post("/sdk/auth", p)).getAsJsonObject().getAsJsonObject("data");
        Map<String, String> user = new HashMap<>();
        user.put("uid", auth.get("uid").getAsString());
        user.put("uToken", auth.get("uToken").getAsString());
        user.put("channelUid", reg.get("uid").getAsString());
        return user;
    }

    /** Builds (create/start/resume) the next started Activity of the given class (other starts before it are passed over). */
    public static <T extends Activity> T openStarted(Class<T> type) {
        Intent[] next = {null};
        waitUntil("start of " + type.getSimpleName(), () -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) next[0] = i;
            return next[0] != null;
        });
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    /** Creates and starts the next started service of the given class (other starts before it are passed over). */
    public static <T extends Service> T runStartedService(Class<T> type) {
        Intent[] next = {null};
        waitUntil("start of " + type.getSimpleName(), () -> {
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) next[0] = i;
            return next[0] != null;
        });
        return Robolectric.buildService(type, next[0]).create().startCommand(0, 1).get();
    }

    /** Clicks the view with the given id name in the latest dialog; returns the dialog. */
    public static Dialog clickInLatestDialog(String idName) {
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog shown", d);
        Context c = d.getContext();
        View v = d.findViewById(c.getResources().getIdentifier(idName, "id", c.getPackageName()));
        assertNotNull("no view " + idName + " in " + d, v);
        v.performClick();
        idle();
        return d;
    }

    /** Waits until the latest dialog is a showing one of the given class; returns it. */
    public static <T extends Dialog> T waitForDialog(Class<T> type) {
        waitUntil(type.getSimpleName(), () -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /** The text of the TextView with the given id name in a dialog. */
    public static String text(Dialog d, String idName) {
        Context c = d.getContext();
        return ((TextView) d.findViewById(c.getResources().getIdentifier(idName, "id", c.getPackageName()))).getText().toString();
    }

    /** Hands an ID number and a name to a real-name page's bridge (SDKAPI.analyzeFromH5) until the page closes on the
     *  server's answer. */
    public static void identify(JSInterface page, String idNumber) {
        page.analyzeFromH5("{\"IDNumber\":\"" + idNumber + "\",\"name\":\"张三\"}");
        waitUntil("real-name answer", ((Activity) page)::isFinishing);
    }

    /** Runs the main looper (its clock 50 ms ahead each round) with short sleeps until the condition holds (fails after 15 s). */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String[] requestedPermissions(Application app) {
        try {
            PackageInfo pi = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
            return pi.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Robolectric keeps the SDK's static state between tests of one run: stops the last test's anti-addiction timer,
     * drops every singleton of the project's
     * classes (a static field of the class's own type) and the channel's global settings, so that each test's
     * app start begins fresh. Called by SdkTestApplication before TempApplication starts.
     */
    static void resetStatics() {
        try { // the anti-addiction timer is a thread of its own
            Object timer = ReflectionHelpers.getStaticField(TempAntiAddiction.class, "instance");
            if (timer != null) ((TempAntiAddiction) timer).stopTimer();
        } catch (Throwable ignored) {
        }
        ClassLoader cl = SdkTestSupport.class.getClassLoader();
        Path root = Paths.get("target", "classes");
        List<String> names = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            files.map(f -> root.relativize(f).toString()).filter(f -> f.endsWith(".class") && f.matches("com.(belreza|talletra|gz).*"))
                    .forEach(f -> names.add(f.substring(0, f.length() - 6).replace(File.separatorChar, '.')));
            for (String name : names) {
                Class<?> c;
                try {
                    c = Class.forName(name, false, cl);
                } catch (Throwable e) {
                    continue;
                }
                for (Field f : c.getDeclaredFields()) {
                    int m = f.getModifiers();
                    if (Modifier.isStatic(m) && !Modifier.isFinal(m) && f.getType() == c) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        com.talletra.sdk.common.constant.ChannelConstant.initParams = null;
        com.talletra.sdk.common.constant.ChannelConstant.appData = null;
        com.talletra.sdk.common.constant.ChannelConstant.DIST_PATH = null;
        com.talletra.sdk.common.constant.ChannelConstant.DIST_NAME = null;
    }
}
