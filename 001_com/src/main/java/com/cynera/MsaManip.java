/*
 * Reads the device's advertising identifiers, and only in the main process. applicationInit starts
 * the identifier library and registers a listener. The listener's OnSupport callback stores the
 * supplier in the static mIdSupplier, then reads OAID, AAID and VAID and logs them. Each getter
 * returns null (isSupported returns false) until that callback has stored a non-null supplier, so
 * reads made earlier get nothing.
 */
package com.cynera;

import android.app.Application;
import android.util.Log;

import com.bun.miitmdid.core.IIdentifierListener;
import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.supplier.IdSupplier;
import com.manager.service.SDKClass;

public class MsaManip extends SDKClass {
    private static final String TAG = MsaManip.class.getSimpleName();

    /**
     * Written only by the OnSupport callback; stays null in secondary processes, after a failed
     * init, or when the callback passes no supplier.
     */
    private static IdSupplier mIdSupplier;

    private static String getOAID() {
        if (mIdSupplier == null) {
            Log.e(TAG,"mIdSupplier == null");
            return null;
        }

        String oaid = mIdSupplier.getOAID();
        Log.e(TAG,"oaid="+oaid);
        return oaid;
    }

    private static String getVAID() {
        if (mIdSupplier == null) {
            Log.e(TAG,"mIdSupplier == null");
            return null;
        }

        String vaid = mIdSupplier.getVAID();
        Log.e(TAG,"vaid="+vaid);
        return vaid;
    }

    private static String getAAID() {
        if (mIdSupplier == null) {
            Log.e(TAG,"mIdSupplier == null");
            return null;
        }

        String aaid = mIdSupplier.getAAID();
        Log.e(TAG,"aaid="+aaid);
        return aaid;
    }

    private static boolean isSupported() {
        if (mIdSupplier == null) {
            Log.e(TAG,"mIdSupplier == null");
            return false;
        }
        boolean isSupported = mIdSupplier.isSupported();
        Log.e(TAG,"isSupported="+isSupported);

        return isSupported;
    }

    @Override
    public void applicationInit(Application application,boolean isMainProcess) {
        // Returning here skips library init, so mIdSupplier is never set in other processes.
        if(!isMainProcess)
        {
            return;
        }
        try {

            JLibrary.InitEntry(application);

            int result = MdidSdkHelper.InitSdk(application, true, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean isSupport, IdSupplier _supplier) {
                    mIdSupplier = _supplier;

                    if (mIdSupplier != null) {

                        if(!isSupported()) {
                            return;
                        }
                        // These reads exist for their log output; the returned identifiers are
                        // discarded.
                        getOAID();
                        getAAID();
                        getVAID();
                    }
                }
            });

            Log.e(TAG, "初始化"+result);
        } catch (Exception e) {
            // Any init exception is logged and swallowed, so the app keeps running with
            // mIdSupplier left null.
            e.printStackTrace();
            Log.e(TAG,"Exception:"+e);
        }
    }
}
