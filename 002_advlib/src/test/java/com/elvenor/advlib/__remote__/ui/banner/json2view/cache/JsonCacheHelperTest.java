/*
 * Checks which ad templates handleAd accepts for a style id, an ad type and an interaction type.
 */
package com.elvenor.advlib.__remote__.ui.banner.json2view.cache;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JsonCacheHelperTest {
    @Test
    public void templateMatch() throws Exception {
        JSONObject template = new JSONObject("{\"styleId\": \"s1\", \"type\": \"3\", \"interaction_type\": \"download\", \"minSdkVersion\": 4.001}");
        // The template's type "3" matches the int 3, and its minimum of 4.001 is met here.
        assertTrue(JsonCacheHelper.handleAd(template, "s1", 3, "download"));
        assertFalse(JsonCacheHelper.handleAd(template, "s2", 3, "download"));
        assertFalse(JsonCacheHelper.handleAd(template, "s1", 4, "download"));
        assertFalse(JsonCacheHelper.handleAd(template, "s1", 3, "browse"));

        // Empty type and interaction type match anything; a minimum of 0 asks for no version.
        assertTrue(JsonCacheHelper.handleAd(new JSONObject("{\"styleId\": \"s1\", \"type\": \"\", \"minSdkVersion\": 0}"), "s1", 9, "browse"));
        // A minimum of 4.002 is above this SDK and rejects the template. A template with no
        // minSdkVersion is rejected too.
        assertFalse(JsonCacheHelper.handleAd(new JSONObject("{\"styleId\": \"s1\", \"minSdkVersion\": \"4.002\"}"), "s1", 3, "download"));
        assertFalse(JsonCacheHelper.handleAd(new JSONObject("{\"styleId\": \"s1\"}"), "s1", 3, "download"));
    }
}
