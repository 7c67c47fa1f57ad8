/*
 * Stand-in for the MSA (移动安全联盟) OAID SDK, com.bun.miitmdid.core.MdidSdkHelper (vendor AAR, not served by any
 * registry). This stand-in reports that the device offers no OAID service.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;

public class MdidSdkHelper {

    /** Result code of the real SDK for "device not supported". */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    /**
     * Calls the listener at once with no support and no supplier, and returns the "device not supported" code.
     */
    public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
        if (listener != null) {
            listener.OnSupport(false, null);
        }
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
