package com.m4399.framework.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.m4399.framework.BaseApplication;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the host's framework: typed settings under {@link ISysConfigKey} keys, kept in
 * SharedPreferences ("config") across restarts. A key never set reads as its default value.
 */
public class Config {
    private static SharedPreferences getPreferences() {
        return BaseApplication.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public static <T> T getValue(ISysConfigKey key) {
        SharedPreferences preferences = getPreferences();
        String name = key.getKey();
        ConfigValueType type = key.getValueType();
        if (!preferences.contains(name)) {
            Object value = key.getDefaultValue();
            if (value instanceof Number && type == ConfigValueType.Long) {
                value = ((Number) value).longValue();
            } else if (value instanceof Number && type == ConfigValueType.Integer) {
                value = ((Number) value).intValue();
            }
            return (T) value;
        }
        switch (type) {
            case Boolean:
                return (T) (Boolean) preferences.getBoolean(name, false);
            case Integer:
                return (T) (Integer) preferences.getInt(name, 0);
            case Long:
                return (T) (Long) preferences.getLong(name, 0);
            case Array:
                List<String> list = new ArrayList<>();
                try {
                    JSONArray array = new JSONArray(preferences.getString(name, "[]"));
                    for (int i = 0; i < array.length(); i++) {
                        list.add(array.getString(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return (T) list;
            default:
                return (T) preferences.getString(name, null);
        }
    }

    /**
     * The value under a key made at run time.
     */
    public static <T> T getValue(ConfigValueType type, String key, Object defaultValue) {
        return getValue(newKey(type, key, defaultValue));
    }

    public static void setValue(ConfigValueType type, String key, Object value) {
        setValue(newKey(type, key, null), value);
    }

    private static ISysConfigKey newKey(final ConfigValueType type, final String key, final Object defaultValue) {
        return new ISysConfigKey() {
            @Override
            public String getKey() {
                return key;
            }

            @Override
            public ConfigValueType getValueType() {
                return type;
            }

            @Override
            public Object getDefaultValue() {
                return defaultValue;
            }
        };
    }

    public static void setValue(ISysConfigKey key, Object value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        String name = key.getKey();
        if (value == null) {
            editor.remove(name);
        } else {
            switch (key.getValueType()) {
                case Boolean:
                    editor.putBoolean(name, (Boolean) value);
                    break;
                case Integer:
                    editor.putInt(name, ((Number) value).intValue());
                    break;
                case Long:
                    editor.putLong(name, ((Number) value).longValue());
                    break;
                case Array:
                    editor.putString(name, new JSONArray((List<?>) value).toString());
                    break;
                default:
                    editor.putString(name, String.valueOf(value));
            }
        }
        editor.apply();
    }
}
