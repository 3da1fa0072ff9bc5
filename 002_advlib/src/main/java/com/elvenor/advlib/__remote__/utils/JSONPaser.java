package com.elvenor.advlib.__remote__.utils;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Maps JSON objects to the SDK's entities and back, field by field.
 */
public class JSONPaser {
    private static final Gson GSON = new Gson();

    public static <T> T parseObject(JSONObject json, Class<T> clazz) {
        return GSON.fromJson(json.toString(), clazz);
    }

    public static JSONObject toJSONObject(Object object) throws JSONException {
        return new JSONObject(GSON.toJson(object));
    }
}
