/*
 * Receives an integer state when a payment-report check finishes; ReportManager reports the
 * payment only when the state is nonzero.
 */
package com.talletra.sdk.common.interfaces;

public interface CheckPayReportCallback {
    void report(int state);
}
