/*
 * Stand-in for Kuaishou's Turbo ad-attribution SDK (com.kwai.monitor.log, not served by any
 * registry): records the calls it gets in EVENTS so a run or test can see them; sends nothing.
 */
package com.kwai.monitor.log;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TurboAgent {

    /** Every call received, e.g. "init:appId,appName,channel", "onPay:6.0". */
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    private static OAIDListener sOaidListener;

    public static void init(TurboConfig config) {
        record("init:" + config.getAppId() + "," + config.getAppName() + "," + config.getAppChannel());
    }

    public static void onAppActive() {
        record("onAppActive");
    }

    public static void onRegister() {
        record("onRegister");
    }

    public static void onPay(double amount) {
        record("onPay:" + amount);
    }

    public static void onPageResume(Activity activity) {
        record("onPageResume:" + activity.getClass().getSimpleName());
    }

    public static void onPagePause(Activity activity) {
        record("onPagePause:" + activity.getClass().getSimpleName());
    }

    /** The stand-in has no OAID source, so the listener is kept but never called. */
    public static void registerOAIDListener(Context context, OAIDListener listener) {
        sOaidListener = listener;
        record("registerOAIDListener");
    }

    private static void record(String event) {
        EVENTS.add(event);
        Log.i("TurboAgent(stand-in)", event);
    }
}
