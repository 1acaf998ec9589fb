// Stands in for the host's framework (com.m4399.framework.utils.JSONUtils): JSON getters that answer
// the type's empty value for a missing key or null input.
package com.m4399.framework.utils;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;

public class JSONUtils {

    public static String getString(String key, JSONObject json) {
        if (json == null || json.isNull(key)) {
            return "";
        }
        return json.optString(key, "");
    }

    public static String getString(int index, JSONArray array) {
        if (array == null || array.isNull(index)) {
            return "";
        }
        return array.optString(index, "");
    }

    public static int getInt(String key, JSONObject json) {
        return getInt(key, json, 0);
    }

    public static int getInt(String key, JSONObject json, int defaultValue) {
        return json == null ? defaultValue : json.optInt(key, defaultValue);
    }

    public static int getInt(int index, JSONArray array) {
        return array == null ? 0 : array.optInt(index, 0);
    }

    public static long getLong(String key, JSONObject json) {
        return json == null ? 0L : json.optLong(key, 0L);
    }

    public static boolean getBoolean(String key, JSONObject json) {
        return getBoolean(key, json, false);
    }

    public static boolean getBoolean(String key, JSONObject json, boolean defaultValue) {
        Object value = json == null ? null : json.opt(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        if (value instanceof String) {
            return "true".equalsIgnoreCase((String) value) || "1".equals(value);
        }
        return defaultValue;
    }

    public static JSONObject getJSONObject(String key, JSONObject json) {
        JSONObject value = json == null ? null : json.optJSONObject(key);
        return value == null ? new JSONObject() : value;
    }

    public static JSONObject getJSONObject(int index, JSONArray array) {
        JSONObject value = array == null ? null : array.optJSONObject(index);
        return value == null ? new JSONObject() : value;
    }

    public static JSONArray getJSONArray(String key, JSONObject json) {
        JSONArray value = json == null ? null : json.optJSONArray(key);
        return value == null ? new JSONArray() : value;
    }

    public static JSONObject parseJSONObjectFromString(String text) {
        if (!TextUtils.isEmpty(text)) {
            try {
                return new JSONObject(text);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new JSONObject();
    }

    public static JSONArray parseJSONArrayFromString(String text) {
        if (!TextUtils.isEmpty(text)) {
            try {
                return new JSONArray(text);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return new JSONArray();
    }

    /**
     * A collection is stored as a JSON array so that it reads back with getJSONArray.
     */
    public static void putObject(String key, Object value, JSONObject json) {
        if (json == null) {
            return;
        }
        try {
            json.put(key, value instanceof Collection ? new JSONArray((Collection) value) : value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes each value as an object {key: value} of a JSON array, e.g. [{"fileName":"/a.jpg"}];
     * "" for no list (a post whose picture panel never opened sends no images).
     */
    public static String toJsonString(ArrayList<String> values, String key) {
        if (values == null) {
            return "";
        }
        JSONArray array = new JSONArray();
        for (String value : values) {
            JSONObject item = new JSONObject();
            putObject(key, value, item);
            array.put(item);
        }
        return array.toString();
    }

    /**
     * One value as a one-element array; "" for an empty value.
     */
    public static String toJsonString(String value, String key) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        ArrayList<String> values = new ArrayList<>();
        values.add(value);
        return toJsonString(values, key);
    }

    public static JSONObject parseJSONDataFromAsset(Context context, String fileName) {
        return parseJSONObjectFromString(AssetsUtils.readAssetsFile(context, fileName));
    }
}
