/*
 * Prints each step instead of asserting, so it fails only if a call throws. The config is stored
 * before getInstance, so it is in place whenever the manager reads it.
 */
package com.elvenor.advlib;

import com.elvenor.advlib.__remote__.core.proto.response.AdsObject;
import com.elvenor.advlib.__remote__.framework.UniBundle;
import com.elvenor.advlib.trdparty.unionset.adapter.adx.ADXAdCacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The library's caller in short: with the AB config its server answered, it caches two ads for a
 * slot, serves them and records a click. README runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class AdvLibExample {
    private static AdsObject ad(String packageName) {
        AdsObject ad = new AdsObject();
        ad.adslotId = "slot1";
        ad.packageName = packageName;
        ad.cpcAd = true;
        ad.putType = 2;
        return ad;
    }

    @Test
    public void run() {
        // slot1 caches for 30 minutes with cacheSwitch 1, and no package or slot lists are set.
        UniBundle.putString("ab_config_ad_cpc_aggregate_request", "{\"slotIdMap\": {\"slot1\": {\"cacheSwitch\": 1, \"cacheTimeout\": 30}}}");
        ADXAdCacheManager manager = ADXAdCacheManager.getInstance();

        System.out.println("slot1 needs cache: " + manager.isCurrentSlotNeedCache("slot1"));
        manager.addAdInfoEntity("slot1", Arrays.asList(ad("com.example.one"), ad("com.example.two")));
        AdsObject first = manager.getCurrentSlotAdObject("slot1");
        System.out.println("served: " + first.getPackageName());
        manager.setClickedAd(first);
        // Once com.example.one is clicked, a new ad of that package counts as one to drop.
        System.out.println("clicked " + first.getPackageName() + ", a new ad of it is dropped: " + manager.isNeedDeleteForClicked(ad("com.example.one")));
        System.out.println("served: " + manager.getCurrentSlotAdObject("slot1").getPackageName());
        // The second cached ad was served on the line above, so this call finds the cache empty
        // and prints null.
        System.out.println("served: " + manager.getCurrentSlotAdObject("slot1"));
    }
}
