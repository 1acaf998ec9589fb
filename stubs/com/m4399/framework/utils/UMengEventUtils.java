// Stands in for the host's framework (com.m4399.framework.utils.UMengEventUtils): forwards events
// to the analytics agent with the application context.
package com.m4399.framework.utils;

import android.content.Context;

import com.m4399.framework.BaseApplication;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Events go to MobclickAgent with BaseApplication's application as context. The map and key-value
 * overloads first build a map of strings, and the key-value overload drops an unpaired last key.
 */
public class UMengEventUtils {

    public static void onEvent(String eventId) {
        MobclickAgent.onEvent(BaseApplication.getApplication(), eventId);
    }

    public static void onEvent(String eventId, String label) {
        MobclickAgent.onEvent(BaseApplication.getApplication(), eventId, label);
    }

    /**
     * Values are sent as text.
     */
    public static void onEvent(String eventId, Map<String, ?> params) {
        Map<String, String> map = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                map.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        MobclickAgent.onEvent(BaseApplication.getApplication(), eventId, map);
    }

    /**
     * Key, value, key, value...
     */
    public static void onEvent(String eventId, String[] keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        onEvent(eventId, map);
    }

    public static void onPageStart(String page) {
        MobclickAgent.onPageStart(page);
    }

    public static void onPageEnd(String page) {
        MobclickAgent.onPageEnd(page);
    }

    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }
}
