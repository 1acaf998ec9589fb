/*
 * Result of a plugin install: patch merge failed, registration failed, or succeeded.
 */
package com.m4399.upgrade;

/**
 * 插件状态
 */

public enum PluginStatus {

    PatchFailed,
    InitFailed,
    Success
}
