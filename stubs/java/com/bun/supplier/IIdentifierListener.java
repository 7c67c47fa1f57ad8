/*
 * Stand-in for the MSA OAID SDK's com.bun.supplier.IIdentifierListener (vendor AAR, not served by any registry).
 */
package com.bun.supplier;

public interface IIdentifierListener {

    void OnSupport(boolean isSupport, IdSupplier supplier);
}
