package com.elvenor.advlib.trdparty.feedback;

import android.util.Log;

/**
 * The feedback log's receiver, found by name by LogHelper: it writes each message to the log.
 */
public class LogFeedbackHelper {
    private static final String TAG = "LogFeedbackHelper";

    public static void sendLogMsg(String msg) {
        Log.i(TAG, msg);
    }
}
