/*
 * Reads and writes in one private SharedPreferences file, fetching the application Context through
 * ContextUtils on every call. If that Context is null, each call throws NullPointerException.
 */
package com.elvenor.advlib.__remote__.framework;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvenor.advlib.__remote__.core.proto.utils.ContextUtils;

/**
 * The SDK's own key-value store, kept in the SharedPreferences "uni_bundle".
 */
public class UniBundle {
    private static SharedPreferences getPreferences() {
        return ContextUtils.getAppContext().getSharedPreferences("uni_bundle", Context.MODE_PRIVATE);
    }

    /**
     * A null value removes the key.
     */
    public static void putString(String key, String value) {
        if (value == null) {
            // apply() writes to disk in the background, but later reads through the same
            // preferences already see the change.
            getPreferences().edit().remove(key).apply();
        } else {
            getPreferences().edit().putString(key, value).apply();
        }
    }

    public static String getString(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        getPreferences().edit().putInt(key, value).apply();
    }
}
