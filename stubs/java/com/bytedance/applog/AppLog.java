/*
 * Stand-in for ByteDance Ocean Engine AppLog (com.bytedance.applog:RangersAppLog, not served by any
 * registry): records the calls it gets in EVENTS so a run or test can see them; sends nothing.
 */
package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppLog {

    /** Every call received, e.g. "init:appId,channel", "onResume:DemoActivity". */
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    private static IOaidObserver sOaidObserver;

    public static void init(Context context, InitConfig config) {
        record("init:" + config.getAppId() + "," + config.getChannel());
    }

    public static void setOaidObserver(IOaidObserver observer) {
        sOaidObserver = observer;
        record("setOaidObserver");
    }

    public static void onResume(Context context) {
        record("onResume:" + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        record("onPause:" + context.getClass().getSimpleName());
    }

    private static void record(String event) {
        EVENTS.add(event);
        Log.i("AppLog(stand-in)", event);
    }
}
