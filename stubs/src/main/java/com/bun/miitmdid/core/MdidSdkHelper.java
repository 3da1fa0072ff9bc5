/*
 * Always reports support and returns 0 here, unlike the real SDK, where support depends on the
 * device.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.supplier.IdSupplier;

import java.util.UUID;

/**
 * Stand-in for the identifier SDK (a device service, not here). Its identifiers are random ones,
 * made once per run.
 */
public class MdidSdkHelper {
    private static final String OAID = UUID.randomUUID().toString();
    private static final String VAID = UUID.randomUUID().toString();
    private static final String AAID = UUID.randomUUID().toString();

    private static final IdSupplier SUPPLIER = new IdSupplier() {
        @Override
        public String getOAID() {
            return OAID;
        }

        @Override
        public String getVAID() {
            return VAID;
        }

        @Override
        public String getAAID() {
            return AAID;
        }

        @Override
        public boolean isSupported() {
            return true;
        }
    };

    public static int InitSdk(Context context, boolean isWriteLog, IIdentifierListener listener) {
        listener.OnSupport(true, SUPPLIER);
        return 0;
    }
}
