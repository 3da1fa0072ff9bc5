package com.bun.miitmdid.supplier;

/** Stand-in for the identifier SDK's device identifiers. */
public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();

    boolean isSupported();
}
