// Stands in for the host's framework (com.m4399.framework.utils.BundleUtils): extras read whatever
// type they were put as (callers outside the plug-in put numbers as text and the other way round).
package com.m4399.framework.utils;

import android.content.Intent;
import android.os.Bundle;

public class BundleUtils {

    public static String getString(Bundle bundle, String key) {
        Object value = bundle == null ? null : bundle.get(key);
        return value == null ? null : String.valueOf(value);
    }

    public static int getInt(Bundle bundle, String key) {
        return getInt(bundle, key, 0);
    }

    public static int getInt(Bundle bundle, String key, int defaultValue) {
        Object value = bundle == null ? null : bundle.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof String) {
            try {
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public static int getInt(Intent intent, String key) {
        return intent == null ? 0 : getInt(intent.getExtras(), key);
    }
}
