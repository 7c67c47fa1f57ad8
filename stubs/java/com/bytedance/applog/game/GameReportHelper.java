/*
 * Stand-in for ByteDance AppLog's game event helper (com.bytedance.applog.game, not served by any
 * registry): records each game event in EVENTS (and AppLog's log); sends nothing.
 */
package com.bytedance.applog.game;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GameReportHelper {

    /** Every event received, e.g. "onEventRegister:account,true". */
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    public static void onEventRegister(String method, boolean isSuccess) {
        record("onEventRegister:" + method + "," + isSuccess);
    }

    public static void onEventLogin(String method, boolean isSuccess) {
        record("onEventLogin:" + method + "," + isSuccess);
    }

    public static void onEventCreateGameRole(String roleId) {
        record("onEventCreateGameRole:" + roleId);
    }

    public static void onEventPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                       String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        record("onEventPurchase:" + contentType + "," + contentName + "," + contentId + "," + contentNumber + ","
                + paymentChannel + "," + currency + "," + isSuccess + "," + currencyAmount);
    }

    private static void record(String event) {
        EVENTS.add(event);
        Log.i("GameReportHelper(stand-in)", event);
    }
}
