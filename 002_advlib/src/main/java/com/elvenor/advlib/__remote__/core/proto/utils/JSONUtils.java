/*
 * Converts between a JSONArray and a list of strings. arrayToList uses optString, so a non-string
 * item comes back as its text, for example 5 as "5".
 */
package com.elvenor.advlib.__remote__.core.proto.utils;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

public class JSONUtils {
    public static List<String> arrayToList(JSONArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    public static String listToArrayString(List<String> list) {
        return new JSONArray(list).toString();
    }
}
