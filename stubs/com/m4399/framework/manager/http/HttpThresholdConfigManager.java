package com.m4399.framework.manager.http;

import android.content.Context;

import com.m4399.framework.BaseApplication;

/**
 * Stands in for the host's framework: the longest time in ms an API request of a kind may take,
 * kept in the SharedPreferences "http_threshold" under the kind's name; 0 (no limit) when not set.
 */
public class HttpThresholdConfigManager {
    private static HttpThresholdConfigManager sInstance;

    public static synchronized HttpThresholdConfigManager getInstance() {
        if (sInstance == null) {
            sInstance = new HttpThresholdConfigManager();
        }
        return sInstance;
    }

    public int getConfig(String name) {
        return BaseApplication.getApplication().getSharedPreferences("http_threshold", Context.MODE_PRIVATE)
                .getInt(name, 0);
    }
}
