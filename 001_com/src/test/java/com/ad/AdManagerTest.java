/*
 * Robolectric tests that drive AdManager against the QttManip platform after TestGame starts the
 * app. They check the scripts sent back through the bridge, the statistics logged and the settings
 * saved. Cases cover loading, showing, rewarding and closing by action name, failed loads,
 * weights, the on/off switches read from the server config, and the conversion of design-unit
 * positions and sizes.
 */
package com.ad;

import android.graphics.Point;
import android.widget.RelativeLayout;

import com.manager.SDKManager;
import com.manager.TestGame;
import com.quaveza.QttManip;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /**
     * The state code fills %d, followed by the type number, ad code id, ad name and platform that
     * the local config gives reward ads; SPLASH_STATE is the same for splash.
     */
    private static final String REWARD_STATE = "onAdState(%d, 2, \"local_reward\", \"reward_video\", \"QttManip\");";
    private static final String SPLASH_STATE = "onAdState(%d, 6, \"local_splash\", \"splash\", \"QttManip\");";

    @Test
    public void rewardVideoByActionLoadsShowsRewardsClosesAndKeepsItsInterval() throws Exception {
        TestGame.start(true);
        AdManager.setAdLoadStartCallback("onLoadStart");
        AdManager.setAdLoadEndCallback("onLoadEnd");

        // One call drives the whole flow. The expected scripts are load start, load end, then the
        // show, reward and close states, in that order.
        assertEquals(0, AdManager.showAD("reward", "onAdState"));

        assertEquals(Arrays.asList(
                "onLoadStart(2, \"local_reward\", \"reward_video\", \"QttManip\");",
                "onLoadEnd(2, \"local_reward\", \"reward_video\", \"QttManip\", 0);",
                String.format(REWARD_STATE, AdManager.AD_STATE_SHOW),
                String.format(REWARD_STATE, AdManager.AD_STATE_REWARD),
                String.format(REWARD_STATE, AdManager.AD_STATE_CLOSE)), TestGame.scripts());
        assertTrue(TestGame.logs("StatisticsManager").containsAll(Arrays.asList(
                "qtt_ad_load_result {type=2, ad_name=reward_video, result=0}",
                "qtt_ad_state_2 {ad_name=reward_video, action=reward, state=1}")));
        // After the show, a play_time note exists for the reward ad code id.
        assertNotNull(SDKManager.getInstance().getSettingNote("local_reward", "play_time"));
        // intervalTime 30 in the config: a second show at once is refused.
        assertEquals(-1, AdManager.showAD("reward", "onAdState"));
    }

    @Test
    public void splashByActionShowsAndClosesByAction() throws Exception {
        TestGame.start(true);

        assertEquals(0, AdManager.showAD("splash", "onAdState"));
        assertEquals(Arrays.asList(String.format(SPLASH_STATE, AdManager.AD_STATE_SHOW)), TestGame.scripts());

        assertEquals(0, AdManager.closeAD("splash"));
        assertEquals(String.format(SPLASH_STATE, AdManager.AD_STATE_CLOSE), TestGame.scripts().get(1));
    }

    @Test
    public void clickByActionAndUnboundActions() throws Exception {
        TestGame.start(true);

        assertEquals(0, AdManager.clickAD("reward"));
        // Clicks resolve by action with or without a named platform. An action with no bound ad
        // returns -1 for click, show and close alike.
        assertEquals(0, AdManager.clickAD(QttManip.getInstance(), "reward"));
        assertEquals(-1, AdManager.clickAD(QttManip.getInstance(), "unbound"));
        assertEquals(-1, AdManager.showAD("unbound", "onAdState"));
        assertEquals(-1, AdManager.closeAD(QttManip.getInstance(), "unbound"));
    }

    @Test
    public void failedLoadReportsLoadFailToTheScript() throws Exception {
        TestGame.start(true);

        assertEquals(0, AdManager.showAD("reward", "onAdState"));
        // A second show while the load is pending waits for the load too.
        assertEquals(0, AdManager.showAD("reward", "onAdState"));
        // The SDK answers the pending load with a failure before its success arrives.
        AdManager.nativeNotifyAdLoadResult(QttManip.getInstance(), 2, "local_reward", -1);

        assertEquals(String.format(REWARD_STATE, AdManager.AD_STATE_LOADFAIL), TestGame.scripts().get(0));
    }

    @Test
    public void negativeWeightKeepsThePlatformOut() throws Exception {
        TestGame.start(true);
        // Weight -1 takes the only reward ad out of the pick, so the show fails while splash is
        // unaffected.
        AdManager.FindAdDataByAction(QttManip.getInstance(), "reward").weight = -1;

        assertEquals(-1, AdManager.showAD("reward", "onAdState"));
        assertEquals(0, AdManager.showAD("splash", "onAdState"));
    }

    private static void startWithAdManagerCfg(String android) throws Exception {
        // The served config holds only an AdManager section whose "android" object is the given
        // JSON; the server is stopped once start returns.
        HttpServer server = TestGame.serve("{\"AdManager\": {\"android\": " + android + "}}");
        try {
            TestGame.start(true);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void adSwitchesFromConfig() throws Exception {
        // Listing version name 1.0 as closed turns ads off as a whole. openAdTypes [6] still
        // reports type 6 open and type 2 closed.
        startWithAdManagerCfg("{\"closeAdVersionNames\": [\"1.0\"], \"openAdTypes\": [6]}");
        assertFalse(AdManager.isOpen());
        assertTrue(AdManager.isOpenAdType(6));
        assertFalse(AdManager.isOpenAdType(2));
        assertEquals(-1, AdManager.showAD("reward", "onAdState"));
        // A preloaded ad of a closed type does not hold up the next platform's preload.
        AdManager.FindAdDataByAction(QttManip.getInstance(), "reward").isPreload = true;
        AdManager.AdData otherSplash = new AdManager.AdData("other_splash", "splash", 6, 1, true, new JSONObject());
        AdInterface otherPlatform = mock(AdInterface.class);
        when(otherPlatform.getAdDatas()).thenReturn(Collections.singletonMap(otherSplash.ad_code_id, otherSplash));
        AdManager.AddAdObj(otherPlatform);
        assertEquals(1, otherSplash.alreadyLoadCount);

        // The combined key matches channel and version together as "official:1.0". With ads closed
        // this way, type 6 also reports closed.
        startWithAdManagerCfg("{\"closeAd[ChannelID:VersionName]s\": [\"official:1.0\"]}");
        assertFalse(AdManager.isOpen());
        assertFalse(AdManager.isOpenAdType(6));

        // Neither entry matches this app's version or channel, so ads stay open.
        startWithAdManagerCfg("{\"closeAdVersionNames\": [\"0.9\"], \"closeAd[ChannelID:VersionName]s\": [\"other:1.0\"]}");
        assertTrue(AdManager.isOpen());
        assertTrue(AdManager.isOpenAdType(2));
    }

    @Test
    @Config(qualifiers = "w540dp-h1000dp-xhdpi")
    public void layoutFromDesignUnits() throws Exception {
        TestGame.start(true);
        // Screen 1080x2000 px, design 720x1280: scale 1.5, 80 px left over in height.

        assertEquals(55, AdManager.parsePosLayoutParams(new JSONObject("{\"bottom\": 10}")).bottomMargin);
        assertEquals(SDKManager.getInstance().getStatusBarHeight() + 55,
                AdManager.parsePosLayoutParams(new JSONObject("{\"top\": 10}")).topMargin);
        assertEquals(15, AdManager.parsePosLayoutParams(new JSONObject("{\"top\": 10, \"isCalcUnnecessaryHeight\": false, \"isCalcStatusBarHeight\": false}")).topMargin);
        // Width has no leftover, since 720 × 1.5 is exactly 1080, so the right margin is just 15.
        assertEquals(15, AdManager.parsePosLayoutParams(new JSONObject("{\"right\": 10}")).rightMargin);
        assertEquals(RelativeLayout.TRUE, AdManager.parsePosLayoutParams(new JSONObject("{}")).getRule(RelativeLayout.CENTER_IN_PARENT));
        // A non-numeric value makes the whole parse return null.
        assertNull(AdManager.parsePosLayoutParams(new JSONObject("{\"bottom\": \"low\"}")));

        // 100 and 50 scale to 150 and 75 px. px2dp at density 2 then gives 75, and 37.5 + 0.5
        // truncated to 38.
        assertEquals(new Point(75, 38), AdManager.parseSize(new JSONObject("{\"width\": 100, \"height\": 50}")));
        assertNull(AdManager.parseSize(new JSONObject("{\"width\": 100}")));
    }
}
