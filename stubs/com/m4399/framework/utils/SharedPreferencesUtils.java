// Stands in for the host's framework (com.m4399.framework.utils.SharedPreferencesUtils): the same
// preferences file ("config") that Config keeps its keys in.
package com.m4399.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.m4399.framework.BaseApplication;

public class SharedPreferencesUtils {

    private static SharedPreferences getPreferences() {
        return BaseApplication.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    public static SharedPreferences.Editor getEditor() {
        return getPreferences().edit();
    }
}
