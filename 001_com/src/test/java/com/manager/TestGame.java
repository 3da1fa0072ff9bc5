/*
 * start resets static fields of the ad and SDK classes through set, grants three permissions if
 * asked, and builds GameActivity. It then pumps the main looper until SDKManager logs one more
 * "loadServerCfgFinish" line. serve answers the config request over local HTTP, and scripts and
 * logs read back lines held by ShadowLog. A test calls start, then acts, then reads.
 */
package com.manager;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.ad.AdManager;
import com.quaveza.QttManip;
import com.quaveza.ad_type.RewardVideo;
import com.quaveza.ad_type.Splash;
import com.quaveza.gcenter.sdk.GCenterSDK;
import com.sun.net.httpserver.HttpServer;
import com.unity3d.player.Utils;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in a test as a new process would: the static state an earlier test left is
 * cleared first. The game's script is played by the test, which reads what the engine's script
 * bridge got.
 */
public class TestGame {
    public static final String SERVER_CFG = "../stubs/config-server/serverCfg.json";

    /**
     * Writes a static field by name, private ones included. A name the class does not declare
     * throws NoSuchFieldException, and an instance field fails because the target passed is null.
     */
    public static void set(Class<?> clazz, String name, Object value) throws Exception {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    public static ActivityController<GameActivity> start(boolean permissionsGranted) throws Exception {
        set(AdManager.class, "mAdObjs", new ArrayList<>());
        set(AdManager.class, "mOpenAdTypes", new ArrayList<>());
        set(AdManager.class, "mIsOpen", false);
        set(AdManager.class, "m_adLoadStartCallback", null);
        set(AdManager.class, "m_adLoadEndCallback", null);
        set(QttManip.class, "mAdTypeObjs", new ArrayList<>());
        set(QttManip.class, "m_map_ad_data", new HashMap<>());
        set(QttManip.class, "sInit", false);
        set(QttManip.class, "mloginCallback", null);
        set(QttManip.class, "mAuthWithdrawCallback", null);
        set(RewardVideo.class, "sInstance", null);
        set(Splash.class, "sInstance", null);
        set(GCenterSDK.class, "sInstance", null);
        // Utils keeps its bar settings in public static fields, so these are reset too: shown,
        // translucent, font mode off. This is the state EngineCallsTest checks at start.
        Utils.sStatusBarIsShow = true;
        Utils.sStatusBarIsTranslucent = true;
        Utils.sStatusBarFontMode = false;
        if (permissionsGranted) {
            Application application = RuntimeEnvironment.getApplication();
            shadowOf(application).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        }

        long finished = serverCfgFinishCount();
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        // The count was taken before the build, so only a new finish line ends the wait. Each
        // round sleeps so other threads can advance, then runs what they posted to the main
        // looper. After 200 rounds, about 4 s of sleep, it returns without failing.
        for (int i = 0; i < 200 && serverCfgFinishCount() == finished; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return controller;
    }

    private static long serverCfgFinishCount() {
        return ShadowLog.getLogsForTag("SDKManager").stream().filter(log -> log.msg.startsWith("loadServerCfgFinish")).count();
    }

    /** Serves json as the config server does, at the address the app's local config names. */
    public static HttpServer serve(String json) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        // Every request to this path gets status 200 and the same body. The length sent is the
        // UTF-8 byte count, not the character count.
        server.createContext("/serverCfg.json", exchange -> {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static String serverCfgFile() throws Exception {
        return new String(Files.readAllBytes(Paths.get(SERVER_CFG)), StandardCharsets.UTF_8);
    }

    public static List<String> scripts() {
        // Idles the main looper first so that script calls posted there are logged. logs does not
        // do this, and returns only what is already logged.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowLog.getLogsForTag("Cocos2dxJavascriptJavaBridge").stream().map(log -> log.msg).collect(Collectors.toList());
    }

    public static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }
}
