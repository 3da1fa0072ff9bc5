/*
 * Decides whether a cached JSON layout template fits a requested ad by running four field checks
 * on the template object. A missing styleId or minSdkVersion key rejects the template, while a
 * missing type or interaction_type key accepts any value. Every check catches JSONException itself
 * and reports the failure as a non-match, or lets the check pass where the key is optional.
 */
package com.elvenor.advlib.__remote__.ui.banner.json2view.cache;

import android.text.TextUtils;

import com.elvenor.advlib.__remote__.core.proto.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonCacheHelper {
    /**
     * The checks short-circuit left to right, so a later check runs only after the earlier ones
     * pass; the int type is compared as its decimal string, so 3 is matched against "3".
     */
    public static boolean handleAd(JSONObject json, String styleId, int type, String interaction_type) {
        return handleStyleId(json, styleId)
                && handleType(json, String.valueOf(type))
                && handleInteractionType(json, interaction_type)
                && handleMinsdkVersion(json);
    }

    /**
     * A template without interaction_type, or with an empty value, accepts every interaction type;
     * otherwise the stored string must equal the argument exactly.
     */
    private static boolean handleInteractionType(JSONObject json, String interaction_type) {
        if (json.has("interaction_type")) {
            String jsonStr = null;
            try {
                jsonStr = (String) json.get("interaction_type");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return TextUtils.isEmpty(jsonStr) || jsonStr.equals(interaction_type);
        } else {
            return true;
        }
    }


    /**
     * A missing key throws JSONException and yields false. Double and Integer values are widened
     * directly, and other values are parsed from their string form; zero means no minimum, and any
     * other value is accepted only when the trimmed "4.001" version, parsed as a double, is at
     * least that minimum.
     */
    private static boolean handleMinsdkVersion(JSONObject json) {
        boolean handled = false;
        try {
            Object arg = json.get("minSdkVersion");
            double minSDKVersion;
            if (arg instanceof Double) {
                minSDKVersion = (Double) arg;
            } else if (arg instanceof Integer) {
                minSDKVersion = (Integer) arg;
            } else {
                minSDKVersion = Double.valueOf(arg.toString());
            }
            handled = minSDKVersion == 0.0 || Double.valueOf(StringUtils.TrimVersion("4.001")) >= minSDKVersion;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return handled;
    }

    /**
     * Same rule as the interaction-type check: an absent or empty type matches anything, otherwise
     * the strings must be equal.
     */
    private static boolean handleType(JSONObject json, String type) {
        if (json.has("type")) {
            String jsonStr = null;
            try {
                jsonStr = (String) json.get("type");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return TextUtils.isEmpty(jsonStr) || jsonStr.equals(type);
        } else {
            return true;
        }
    }

    /**
     * A styleId key is required: its absence throws and yields false. Since equals is called on
     * the stored object, a stored number never matches the String argument.
     */
    private static boolean handleStyleId(JSONObject json, String styleId) {
        boolean handled = false;
        try {
            Object obj = json.get("styleId");
            if (obj.equals(styleId)) {
                handled = true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return handled;
    }
}
