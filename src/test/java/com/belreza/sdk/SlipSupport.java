package com.belreza.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belreza.stub.StubServer;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

/** Helpers for the tests of single code paths: the main looper, singletons, a server account. */
public final class SlipSupport {
    private SlipSupport() {
    }

    /** Runs the main looper until the condition holds; fails after 15 s. */
    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not reached in 15 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Sets a field (static when target is a Class) by name, e.g. to drop a singleton left by another test. */
    public static void setField(Object target, String name, Object value) {
        try {
            Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            f.set(target instanceof Class ? null : target, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Reads a field (static when target is a Class) by name. */
    public static Object getField(Object target, String name) {
        try {
            Class<?> c = target instanceof Class ? (Class<?>) target : target.getClass();
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(target instanceof Class ? null : target);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Registers a new channel account at the stand-in server and signs it in: {"uid", "uToken", "channelUid"}. */
    public static Map<String, String> serverUser() throws Exception {
        Map<String, String> p = new HashMap<>();
        p.put("appId", "1001");
        p.put("userName", "u" + System.nanoTime() % 100000000);
        p.put("password", "secret1");
        JSONObject reg = new JSONObject(StubServer.post("/channel/User/register", p)).getJSONObject("data");
        p.clear();
        p.put("appId", "1001");
        p.put("channelId", "1001");
        p.put("extension", URLEncoder.encode("sessionId=" + reg.getString("sessionId"), "UTF-8"));
        JSONObject auth = new JSONObject(StubServer.post("/sdk/auth", p)).getJSONObject("data");
        Map<String, String> user = new HashMap<>();
        user.put("uid", auth.getString("uid"));
        user.put("uToken", auth.getString("uToken"));
        user.put("channelUid", reg.getString("uid"));
        return user;
    }
}
