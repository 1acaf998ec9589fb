/*
 * Lists the upgrade module's preference keys, each pairing a stored key string with its value type
 * and default, and exposes them through ISysConfigKey.
 */
package com.m4399.upgrade.config;

import com.m4399.framework.config.ConfigValueType;
import com.m4399.framework.config.ISysConfigKey;

/**
 * 升级模块配置的key以及默认值
 */

public enum UpgradeConfigKey implements ISysConfigKey {

    NEW_PLUGIN_VERSION_CODE("pref.plugin.current.version.code", ConfigValueType.Integer, 0),
    NO_REMIND_UPGRADE_VERSION("pref.no.remind.plugin.upgrade.version", ConfigValueType.Integer, 0),
    /**
     * The default is 0L rather than 0 so that the boxed default is a Long, matching the declared
     * Long value type.
     */
    NO_REMIND_TODAY_UPGRADE("pref.no.remind.plugin.today.upgrade", ConfigValueType.Long, 0L);
    ;

    private String key;
    private ConfigValueType valueType;
    private Object defaultValue;

    UpgradeConfigKey(String configKey, ConfigValueType valueType, Object defValue) {
        this.key = configKey;
        this.valueType = valueType;
        this.defaultValue = defValue;
    }

    /**
     * Does a linear scan of all constants. It returns null when no key matches, including when
     * keyStr is null.
     */
    public static UpgradeConfigKey keyOf(String keyStr) {
        for (UpgradeConfigKey key: values()) {
            if (key.key.equals(keyStr)) {
                return key;
            }
        }
        return null;
    }

    @Override
    public ConfigValueType getValueType() {
        return this.valueType;
    }

    @Override
    public String getKey() {
        return this.key;
    }

    @Override
    public Object getDefaultValue() {
        return defaultValue;
    }
}
