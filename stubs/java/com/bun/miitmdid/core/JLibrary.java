/*
 * Stand-in for the MSA OAID SDK's com.bun.miitmdid.core.JLibrary (vendor AAR, not served by any registry). The real
 * class loads the SDK's native library; this stand-in has nothing to load.
 */
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    public static void InitEntry(Context context) {
    }
}
