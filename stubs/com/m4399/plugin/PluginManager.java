package com.m4399.plugin;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the host's plug-in loader: the plug-ins loaded in this process. Another plug-in
 * that has a stand-in here (STAND_INS) is loaded on the first ask, once the host has loaded this
 * one; any other plug-in that PluginLauncher did not load (livetv ...) is not installed: null.
 */
public class PluginManager {
    /**
     * Plug-ins that have a stand-in in stubs/: package name to the class of its application.
     */
    private static final Map<String, String> STAND_INS = new HashMap<>();

    static {
        // The offer wall (cn/m4399/offerwall): no offers.
        STAND_INS.put("com.m4399.gamecenter.plugin.jfq", PluginApplication.class.getName());
        // The media plug-in: first letters of names (pinyin), QR codes, video info/copy; its pages stay absent.
        STAND_INS.put("com.m4399.gamecenter.plugin.media", "com.m4399.gamecenter.plugin.media.PluginApplication");
    }

    private static final PluginManager sInstance = new PluginManager();
    private final Map<String, PluginPackage> mPackages = new ConcurrentHashMap<>();
    Context mHostContext;

    public static PluginManager getInstance() {
        return sInstance;
    }

    public PluginPackage getPluginPackage(String packageName) {
        if (STAND_INS.containsKey(packageName) && mHostContext != null) {
            synchronized (this) {
                if (!mPackages.containsKey(packageName)) {
                    addPluginPackage(PluginLauncher.launchStandIn(mHostContext, packageName, STAND_INS.get(packageName)));
                }
            }
        }
        return mPackages.get(packageName);
    }

    void addPluginPackage(PluginPackage pluginPackage) {
        mPackages.put(pluginPackage.getPackageName(), pluginPackage);
    }
}
