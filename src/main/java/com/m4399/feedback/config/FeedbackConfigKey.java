/*
 * Declares the feedback module's keys for the framework Config store. Each constant carries its
 * preference key, value type and default, and returns them through the ISysConfigKey getters. The
 * one key, CONTACT, holds a String that defaults to empty.
 */
package com.m4399.feedback.config;

import com.m4399.framework.config.ConfigValueType;
import com.m4399.framework.config.ISysConfigKey;

/**
 * 反馈的配置
 */
public enum FeedbackConfigKey implements ISysConfigKey {
    CONTACT("pref.key.feedback.contact", ConfigValueType.String, "");

    private final String key;
    private final Object defaultValue;
    private final ConfigValueType valueType;

    FeedbackConfigKey(String key, ConfigValueType type, Object defaultValue) {
        this.key = key;
        this.valueType = type;
        this.defaultValue = defaultValue;
    }

    @Override
    public ConfigValueType getValueType() {
        return valueType;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public Object getDefaultValue() {
        return defaultValue;
    }
}
