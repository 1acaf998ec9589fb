package com.m4399.plugin;

import android.app.Application;
import android.content.Context;

/**
 * Stands in for the host's plug-in loader: the base of a plug-in's application. PluginLauncher
 * gives it its package, then calls onInitPlugin with the host's context, which it then acts as,
 * and onCreate.
 */
public class PluginApplication extends Application {
    PluginPackage mPluginPackage;

    public void onInitPlugin(Context context) {
        attachBaseContext(context);
    }

    public PluginPackage getPluginPackage() {
        return mPluginPackage;
    }

    public int getPluginVersionCode() {
        return mPluginPackage.getVersionCode();
    }

    public String getPluginVersionName() {
        return mPluginPackage.getVersionName();
    }
}
