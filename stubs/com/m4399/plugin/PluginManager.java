package com.m4399.plugin;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the host's plug-in loader: the plug-ins loaded in this process. A plug-in that
 * PluginLauncher did not load (media, livetv, jfq are other programs) is not installed: null.
 */
public class PluginManager {
    private static final PluginManager sInstance = new PluginManager();
    private final Map<String, PluginPackage> mPackages = new ConcurrentHashMap<>();
    Context mHostContext;

    public static PluginManager getInstance() {
        return sInstance;
    }

    public PluginPackage getPluginPackage(String packageName) {
        return mPackages.get(packageName);
    }

    void addPluginPackage(PluginPackage pluginPackage) {
        mPackages.put(pluginPackage.getPackageName(), pluginPackage);
    }
}
