/*
 * Stand-in for ByteDance (巨量引擎) Hume, com.bytedance.hume.readapk.HumeSDK (vendor AAR, not served by any
 * registry). The real class reads the ad channel written into the APK signing block; this stand-in finds none.
 */
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {

    /**
     * @return null: the APK carries no ad channel
     */
    public static String getChannel(Context context) {
        return null;
    }
}
