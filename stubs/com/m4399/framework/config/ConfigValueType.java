package com.m4399.framework.config;

/**
 * Stands in for the host's framework: the type of a value kept by {@link Config}; Array is a list
 * of strings.
 */
public enum ConfigValueType {
    Boolean, Integer, Long, String, Array
}
