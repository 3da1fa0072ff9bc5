package com.statistics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects the args of one statistics event, then sends the event with them. The analytics service
 * itself is not part of this program, so sending writes the event to the log.
 */
public class StatisticsManager {
    private static final String TAG = StatisticsManager.class.getSimpleName();
    private static Map<String, String> mArgs = new LinkedHashMap<>();

    public static void clearArgs() {
        mArgs.clear();
    }

    public static void appendArg(String key, String value) {
        mArgs.put(key, value);
    }

    public static void sendArgsEvent(String eventName) {
        Log.i(TAG, eventName + " " + mArgs);
    }
}
