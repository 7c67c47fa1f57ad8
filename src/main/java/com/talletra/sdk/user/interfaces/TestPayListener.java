package com.talletra.sdk.user.interfaces;

/**
 * Called when the H5 page asks for a test purchase report (H5API.testPayAttribution).
 */
public interface TestPayListener {
    void testPayBack();
}
