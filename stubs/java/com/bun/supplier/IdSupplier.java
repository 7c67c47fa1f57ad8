/*
 * Stand-in for the MSA OAID SDK's com.bun.supplier.IdSupplier (vendor AAR, not served by any registry).
 */
package com.bun.supplier;

public interface IdSupplier {

    String getOAID();
}
