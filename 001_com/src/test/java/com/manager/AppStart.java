package com.manager;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a device would: its launcher Activity under Robolectric, printing what it logs
 * (the engine's script bridge logs each script it gets). README runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws InterruptedException {
        Robolectric.buildActivity(GameActivity.class).setup();
        for (int i = 0; i < 100 && ShadowLog.getLogsForTag("SDKManager").stream().noneMatch(l -> l.msg.startsWith("loadServerCfgFinish")); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ShadowLog.getLogs().forEach(log -> System.out.println(log.tag + ": " + log.msg));
    }
}
