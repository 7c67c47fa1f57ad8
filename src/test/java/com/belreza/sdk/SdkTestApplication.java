package com.belreza.sdk;

import android.content.Context;

/** The app under test (robolectric.properties): TempApplication, started after the previous test's static state is dropped. */
public class SdkTestApplication extends TempApplication {
    @Override
    public void attachBaseContext(Context base) {
        SdkTestSupport.resetStatics();
        super.attachBaseContext(base);
    }
}
