/*
 * Static lookups on org.json objects that return null, or the caller's default for numbers, when
 * the key is missing or holds JSON null, because isNull is true in both cases. A value that is
 * present but of an incompatible type still throws JSONException.
 */
package com.wb.gardenlife.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    public static JSONArray getJsonArray(JSONObject jsonObject, String key) throws JSONException {
        return jsonObject.isNull(key) ? null : jsonObject.getJSONArray(key);
    }

    public static String getJsonString(JSONObject jsonObject, String key) throws JSONException {
        return jsonObject.isNull(key) ? null : jsonObject.getString(key);
    }

    public static JSONObject getJsonObj(JSONObject jsonObject, String key) throws JSONException {
        return jsonObject.isNull(key) ? null : jsonObject.getJSONObject(key);
    }

    /**
     * For {"n":null}, getInt(obj, "n", 5) returns 5 without calling getInt on the object.
     */
    public static int getInt(JSONObject jsonObject, String key, int defValue) throws JSONException {
        return !jsonObject.isNull(key) ? jsonObject.getInt(key) : defValue;
    }

    public static double getDouble(JSONObject jsonObject, String key, double defValue) throws JSONException {
        return !jsonObject.isNull(key) ? jsonObject.getDouble(key) : defValue;
    }

}
