/*
 * Stand-in for Kuaishou Turbo's com.kwai.monitor.payload.TurboHelper (vendor AAR, not served by any registry). The
 * real class reads the ad channel written into the APK; this stand-in finds none.
 */
package com.kwai.monitor.payload;

import android.content.Context;

public class TurboHelper {

    /**
     * @return null: the APK carries no ad channel
     */
    public static String getChannel(Context context) {
        return null;
    }
}
