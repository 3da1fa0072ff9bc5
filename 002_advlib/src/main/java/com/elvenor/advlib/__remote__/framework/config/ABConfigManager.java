package com.elvenor.advlib.__remote__.framework.config;

import android.content.Context;
import android.text.TextUtils;

import com.elvenor.advlib.__remote__.framework.UniBundle;

import org.json.JSONObject;

/**
 * The AB configs the SDK's config server answers, each kept in UniBundle under "ab_config_" and
 * its name.
 */
public class ABConfigManager {
    private static final ABConfigManager instance = new ABConfigManager();

    public static ABConfigManager getInstance() {
        return instance;
    }

    /**
     * Null when the config was never stored or can't be read.
     */
    public JSONObject getConfigWithName(String name) {
        String config = UniBundle.getString("ab_config_" + name, "");
        if (TextUtils.isEmpty(config)) {
            return null;
        }
        try {
            return new JSONObject(config);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getCPCAggregateRequestConfigName(Context context) {
        return "ad_cpc_aggregate_request";
    }
}
