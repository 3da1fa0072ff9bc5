/*
 * Asks the PackageManager for the promoted package. Any exception, a missing package's
 * NameNotFoundException included, gives false.
 */
package com.elvenor.advlib.__remote__.ui.banner.json2view.view.utils;

import android.content.Context;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;

public class AdsObjectHelper {
    /**
     * Whether the package the ad promotes is installed.
     */
    public static boolean checkApkExist(Context context, AdsObject adsObject) {
        try {
            context.getPackageManager().getPackageInfo(adsObject.getPackageName(), 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
