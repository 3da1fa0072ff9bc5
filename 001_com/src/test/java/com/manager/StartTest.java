/*
 * Starts the app with and without a reachable server config and checks what start produces.
 * Plugins are created in local config order, and one permission request covers what the plugins
 * need. Ad code ids come from the server config when it answers and from the local config
 * otherwise. Device identifiers are read at application start.
 */
package com.manager;

import android.Manifest;

import com.ad.AdManager;
import com.quaveza.QttManip;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startCreatesPluginsAndRegistersAdsFromServerConfig() throws Exception {
        HttpServer server = TestGame.serve(TestGame.serverCfgFile());
        GameActivity activity;
        try {
            activity = TestGame.start(false).get();
        } finally {
            server.stop(0);
        }

        // The first two SDKManager logs are the plugin creations, in the order the local config
        // lists them.
        assertEquals(Arrays.asList("create plugin com.cynera.MsaManip", "create plugin com.quaveza.QttManip"),
                TestGame.logs("SDKManager").subList(0, 2));
        // The single request holds the permissions of more than one plugin.
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions).containsAll(Arrays.asList(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION)));
        assertTrue(TestGame.logs("QttManip").contains("initCallBack:初始化成功 code:2000 msg:init success"));
        assertTrue(TestGame.logs("SDKManager").contains("loadServerCfgFinish server config:true"));
        // Ids from the server config replace the local_ ones used when no server answers.
        assertEquals("server_reward", AdManager.FindAdDataByAction(QttManip.getInstance(), "reward").ad_code_id);
        assertEquals("server_splash", AdManager.FindAdDataByAction(QttManip.getInstance(), "splash").ad_code_id);
        assertTrue(AdManager.isOpen());
    }

    @Test
    public void localConfigServesWhenServerCanNotBeReached() throws Exception {
        TestGame.start(false);

        assertTrue(TestGame.logs("SDKManager").contains("loadServerCfgFinish server config:false"));
        assertEquals("local_reward", AdManager.FindAdDataByAction(QttManip.getInstance(), "reward").ad_code_id);
        assertEquals("local_splash", AdManager.FindAdDataByAction(QttManip.getInstance(), "splash").ad_code_id);
    }

    @Test
    public void deviceIdentifiersAreReadAtApplicationStart() throws Exception {
        TestGame.start(false);

        assertTrue(TestGame.logs("MsaManip").contains("isSupported=true"));
        for (String id : new String[] {"oaid=", "vaid=", "aaid="}) {
            // Each id must be 36 characters of lowercase hex digits and dashes.
            assertTrue(TestGame.logs("MsaManip").stream().anyMatch(log -> log.matches(id + "[0-9a-f-]{36}")));
        }
    }
}
