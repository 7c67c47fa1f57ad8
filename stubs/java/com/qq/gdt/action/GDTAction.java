/*
 * Stand-in for Tencent GDT (Guangdiantong) user-action SDK (com.qq.gdt.action, not served by any
 * registry): records the calls it gets in EVENTS so a run or test can see them; sends nothing.
 */
package com.qq.gdt.action;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GDTAction {

    /** Every call received, e.g. "init:setId,channel", "logAction:START_APP". */
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    public static void init(Context context, String userActionSetId, String appSecretKey, String channelId) {
        record("init:" + userActionSetId + "," + channelId);
    }

    public static void logAction(String actionType) {
        record("logAction:" + actionType);
    }

    private static void record(String event) {
        EVENTS.add(event);
        Log.i("GDTAction(stand-in)", event);
    }
}
