/*
 * setUp stores two AB configs through UniBundle, then clears the singleton so getInstance builds a
 * manager that reads them. The tests cover slot cache switches, the order and expiry of cached
 * ads, the alive slot's daily task flag, click de-duplication and the kingkong package lists. The
 * kingkong lists are read at each call, since changing them after getInstance changes the answers.
 */
package com.elvenor.advlib.trdparty.unionset.adapter.adx;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.framework.UniBundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ADXAdCacheManagerTest {
    private ADXAdCacheManager manager;

    /** Stores an AB config as the SDK does with its config server's answer. */
    static void storeConfig(String name, String json) {
        UniBundle.putString("ab_config_" + name, json);
    }

    static AdsObject ad(String slot, String packageName, boolean cpc, int putType) {
        AdsObject ad = new AdsObject();
        ad.adslotId = slot;
        ad.packageName = packageName;
        ad.cpcAd = cpc;
        ad.putType = putType;
        return ad;
    }

    @Before
    public void setUp() throws Exception {
        // cpm1 caches for 10 minutes and off1 has its switch off. black.app and cpm_black are the
        // package and slot black lists.
        storeConfig("ad_cpc_aggregate_request", "{\"slotIdMap\": {\"cpm1\": {\"cacheSwitch\": 1, \"cacheTimeout\": 10},"
                + " \"off1\": {\"cacheSwitch\": 0, \"cacheTimeout\": 10}}, \"packageBlackList\": [\"black.app\"],"
                + " \"slotBlackList\": [\"cpm_black\"]}");
        storeConfig("ad_cpc_alive_slots", "{\"pop1\": \"alive1\"}");
        // A new process: the manager reads its config anew.
        Field instance = ADXAdCacheManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Cached ads and clicks from an earlier test's manager are not carried over.
        instance.set(null, null);
        manager = ADXAdCacheManager.getInstance();
    }

    @Test
    public void slotCacheSwitch() {
        assertEquals(10, manager.getAggregateConfig("cpm1").getCacheTimeout());
        // A slot with cacheSwitch 0 gives null, just as a slot missing from the map does.
        assertNull(manager.getAggregateConfig("off1"));
        assertNull(manager.getAggregateConfig("none"));

        assertTrue(manager.isCurrentSlotNeedCache("cpm1"));
        // pop1 is not in slotIdMap, yet it needs a cache because the alive slot config maps it.
        assertTrue(manager.isCurrentSlotNeedCache("pop1"));
        assertFalse(manager.isCurrentSlotNeedCache("off1"));
    }

    @Test
    public void cpmSlotServesEachCachedAdOnceUntilItTimesOut() {
        manager.addAdInfoEntity("cpm1", Arrays.asList(ad("cpm1", "p.one", false, 1), ad("cpm1", "p.two", false, 1)));

        assertEquals("p.one", manager.getCurrentSlotAdObject("cpm1").getPackageName());
        assertEquals("p.two", manager.getCurrentSlotAdObject("cpm1").getPackageName());
        // Ads come out in the order added, each one only once.
        assertNull(manager.getCurrentSlotAdObject("cpm1"));

        manager.addAdInfoEntity("cpm1", Arrays.asList(ad("cpm1", "p.three", false, 1)));
        // Eleven minutes passes the 10-minute timeout, so the ad added just before is no longer
        // served.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(11));
        assertNull(manager.getCurrentSlotAdObject("cpm1"));
    }

    @Test
    public void aliveSlotServesItsStoredListThenMarksTheTaskAndResetsOnANewDay() {
        // The ads are stored under the alive slot id but served through pop1, which maps to it.
        manager.addAdInfoEntity("alive1", Arrays.asList(ad("pop1", "p.one", true, 2), ad("pop1", "p.two", true, 2)));
        String taskKey = "sp_special_task_complete" + "pop1" + "alive1";

        assertEquals("p.one", manager.getCurrentSlotAdObject("pop1").getPackageName());
        assertEquals("p.two", manager.getCurrentSlotAdObject("pop1").getPackageName());
        // Once both stored ads are served, the task flag reads 1.
        assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("uni_bundle", Context.MODE_PRIVATE).getInt(taskKey, 0));
        assertNull(manager.getCurrentSlotAdObject("pop1"));

        manager.addAdInfoEntity("alive1", Arrays.asList(ad("pop1", "p.one", true, 2)));
        // An old day stored under the alive slot id makes the next serve a new day. That serve
        // clears the flag to 0 and, like the one after it, returns null.
        UniBundle.putString("alive1", "20000101");
        assertNull(manager.getCurrentSlotAdObject("pop1"));
        assertEquals(0, RuntimeEnvironment.getApplication().getSharedPreferences("uni_bundle", Context.MODE_PRIVATE).getInt(taskKey, -1));
        assertNull(manager.getCurrentSlotAdObject("pop1"));
    }

    @Test
    public void clickedPackagesAreDeduplicated() {
        AdsObject clicked = ad("cpm1", "p.one", true, 2);
        // A CPC ad from a cached slot with an unlisted package is de-duplicated. A black-listed
        // slot or package, a non-CPC ad or a slot with its cache off is not.
        assertTrue(manager.isNeedDeduplication(clicked));
        assertFalse(manager.isNeedDeduplication(ad("cpm_black", "p.one", true, 2)));
        assertFalse(manager.isNeedDeduplication(ad("cpm1", "black.app", true, 2)));
        assertFalse(manager.isNeedDeduplication(ad("cpm1", "p.one", false, 2)));
        assertFalse(manager.isNeedDeduplication(ad("off1", "p.one", true, 2)));

        manager.addAdInfoEntity("cpm1", Arrays.asList(ad("cpm1", "p.one", true, 2), ad("cpm1", "p.two", true, 2)));
        assertFalse(manager.isNeedDeleteForClicked(clicked));
        manager.setClickedAd(clicked);
        // After the click, any ad with the same package is dropped and other packages stay, so
        // serving skips p.one and gives p.two.
        assertTrue(manager.isNeedDeleteForClicked(ad("cpm1", "p.one", true, 2)));
        assertFalse(manager.isNeedDeleteForClicked(ad("cpm1", "p.two", true, 2)));
        assertEquals("p.two", manager.getCurrentSlotAdObject("cpm1").getPackageName());

        // A reward video click counts only when the promoted app is installed.
        manager.setClickedAd4InciteVideo(ad("cpm1", "p.three", true, 2));
        // p.three is not installed yet, so the click is not recorded.
        assertFalse(manager.isNeedDeleteForClicked(ad("cpm1", "p.three", true, 2)));
        PackageInfo installed = new PackageInfo();
        installed.packageName = "p.three";
        // Once p.three is installed, checkApkExist finds it and the second click counts.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        manager.setClickedAd4InciteVideo(ad("cpm1", "p.three", true, 2));
        assertTrue(manager.isNeedDeleteForClicked(ad("cpm1", "p.three", true, 2)));
    }

    @Test
    public void kingkongPackageLists() {
        assertFalse(manager.isQTTKingkongWhiteList("p.one"));

        storeConfig("ad_qtt_kingkong_click_uv", "{\"package_black_list\": [\"black.app\"], \"whiteList\": [\"white.app\"]}");
        assertFalse(manager.isQTTKingkongWhiteList("black.app"));
        // Without use_package_white_list only the black list applies, so a package off the white
        // list still passes.
        assertTrue(manager.isQTTKingkongWhiteList("p.one"));

        storeConfig("ad_qtt_kingkong_click_uv", "{\"package_black_list\": [\"black.app\"], \"whiteList\": [\"white.app\"],"
                + " \"use_package_white_list\": 1}");
        assertTrue(manager.isQTTKingkongWhiteList("white.app"));
        // With the flag at 1 only listed packages pass, and null is refused.
        assertFalse(manager.isQTTKingkongWhiteList("p.one"));
        assertFalse(manager.isQTTKingkongWhiteList(null));
    }
}
