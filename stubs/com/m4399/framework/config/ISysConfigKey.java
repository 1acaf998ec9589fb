package com.m4399.framework.config;

/**
 * Stands in for the host's framework: a key of a value kept by {@link Config}.
 */
public interface ISysConfigKey {
    String getKey();

    ConfigValueType getValueType();

    Object getDefaultValue();
}
