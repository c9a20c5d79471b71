package com.zenvivex.trendingapps.rtoexam.gujarati.helpers;

import org.json.JSONObject;

/**
 * Null-safe accessors for org.json objects.
 */
public class JsonHelper {

    /**
     * True when the key is present with a non-null value.
     */
    public static boolean isKeyExists(JSONObject json, String key) {
        return json != null && key != null && json.has(key) && !json.isNull(key);
    }

    /**
     * The value as a string, or null when the key is missing or JSON null.
     */
    public static String getValue(JSONObject json, String key) {
        if (!isKeyExists(json, key)) {
            return null;
        }
        // Numbers and booleans come back as their text, e.g. 5 as "5"; nested objects and arrays
        // come back as their JSON text.
        return String.valueOf(json.opt(key));
    }
}
