package com.bun.miitmdid.core;

import android.content.Context;

/** Stand-in for the identifier SDK's native library loader: there is no native library here. */
public class JLibrary {
    public static void InitEntry(Context context) {
    }
}
