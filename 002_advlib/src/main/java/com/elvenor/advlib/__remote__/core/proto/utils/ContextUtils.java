package com.elvenor.advlib.__remote__.core.proto.utils;

import android.content.Context;

public class ContextUtils {
    /**
     * The application's Context, as the process's ActivityThread holds it; null when it can't be had.
     */
    public static Context getAppContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
