package com.unity3d.player;

import android.util.Log;

/** Stand-in for the engine's script bridge: there is no script engine here, so each script is logged. */
public class Cocos2dxJavascriptJavaBridge {
    private static final String TAG = "Cocos2dxJavascriptJavaBridge";

    public static void evalString(String script) {
        Log.i(TAG, script);
    }
}
