package com.m4399.plugin;

import android.content.Context;

/**
 * Stands in for the host's plug-in loader: one loaded plug-in.
 */
public class PluginPackage {
    private final String mPackageName;
    private final int mVersionCode;
    private final String mVersionName;
    private final String mPluginPath;
    private final ClassLoader mPluginClassLoader;
    private final PluginApplication mPluginApplication;

    PluginPackage(String packageName, int versionCode, String versionName, String pluginPath,
                  ClassLoader pluginClassLoader, PluginApplication pluginApplication) {
        mPackageName = packageName;
        mVersionCode = versionCode;
        mVersionName = versionName;
        mPluginPath = pluginPath;
        mPluginClassLoader = pluginClassLoader;
        mPluginApplication = pluginApplication;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    public String getVersionName() {
        return mVersionName;
    }

    public String getPluginPath() {
        return mPluginPath;
    }

    public ClassLoader getPluginClassLoader() {
        return mPluginClassLoader;
    }

    /**
     * The plug-in's own context: its application.
     */
    public Context getPluginContext() {
        return mPluginApplication;
    }

    public PluginApplication getPluginApplication() {
        return mPluginApplication;
    }
}
