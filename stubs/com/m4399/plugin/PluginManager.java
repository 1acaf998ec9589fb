package com.m4399.plugin;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the host's plug-in loader: the plug-ins loaded in this process. Other plug-ins are
 * other programs: one with a stand-in in stubs/ (STAND_INS) is loaded when first asked for; any
 * other that PluginLauncher did not load (livetv ...) is not installed: null.
 */
public class PluginManager {
    /** Package name of another plug-in to the application class of its stand-in. */
    private static final Map<String, String> STAND_INS = new HashMap<>();
    private static final PluginManager sInstance = new PluginManager();

    static {
        STAND_INS.put("com.m4399.gamecenter.plugin.media", "com.m4399.gamecenter.plugin.media.PluginApplication");
    }

    private final Map<String, PluginPackage> mPackages = new ConcurrentHashMap<>();
    Context mHostContext;

    public static PluginManager getInstance() {
        return sInstance;
    }

    public synchronized PluginPackage getPluginPackage(String packageName) {
        PluginPackage pluginPackage = mPackages.get(packageName);
        if (pluginPackage == null && STAND_INS.containsKey(packageName) && mHostContext != null) {
            pluginPackage = PluginLauncher.launchStandIn(mHostContext, packageName, STAND_INS.get(packageName));
        }
        return pluginPackage;
    }

    void addPluginPackage(PluginPackage pluginPackage) {
        mPackages.put(pluginPackage.getPackageName(), pluginPackage);
    }
}
