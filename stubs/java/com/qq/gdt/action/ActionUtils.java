/*
 * Stand-in for Tencent GDT's ActionUtils (com.qq.gdt.action, not served by any registry): records
 * each standard action in EVENTS; sends nothing.
 */
package com.qq.gdt.action;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Records each action as a comma-joined string in EVENTS and the log; onPurchase puts value before
 * isSuccess, the reverse of GameReportHelper.
 */
public class ActionUtils {

    /** Every action received, e.g. "onRegister:account,true". */
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    public static void onRegister(String method, boolean isSuccess) {
        record("onRegister:" + method + "," + isSuccess);
    }

    public static void onLogin(String method, boolean isSuccess) {
        record("onLogin:" + method + "," + isSuccess);
    }

    public static void onCreateRole(String roleName) {
        record("onCreateRole:" + roleName);
    }

    public static void onPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                  String paymentChannel, String currency, int value, boolean isSuccess) {
        record("onPurchase:" + contentType + "," + contentName + "," + contentId + "," + contentNumber + ","
                + paymentChannel + "," + currency + "," + value + "," + isSuccess);
    }

    private static void record(String event) {
        EVENTS.add(event);
        Log.i("ActionUtils(stand-in)", event);
    }
}
