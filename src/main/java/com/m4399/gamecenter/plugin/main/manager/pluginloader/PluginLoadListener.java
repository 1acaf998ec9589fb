/*
 * Callback pair reporting whether a module load finished or was cancelled.
 */
package com.m4399.gamecenter.plugin.main.manager.pluginloader;

/**
 * 模块加载的回调接口
 */
public interface PluginLoadListener {
    void onSuccess();
    void onCancel();
}
