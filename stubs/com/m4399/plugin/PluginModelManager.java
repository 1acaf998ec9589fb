package com.m4399.plugin;

import android.content.pm.PackageInfo;

import com.m4399.plugin.models.BasePluginModel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the host's plug-in loader: the plug-in files known to the host, the loaded ones
 * and those added from the network (taken on the next start).
 */
public class PluginModelManager {
    private static final Map<String, BasePluginModel> sPlugins = new ConcurrentHashMap<>();
    private static final Map<String, BasePluginModel> sNetPlugins = new ConcurrentHashMap<>();

    public static BasePluginModel getPluginModel(String packageName) {
        BasePluginModel model = sNetPlugins.get(packageName);
        return model != null ? model : sPlugins.get(packageName);
    }

    /**
     * Adds a downloaded plug-in file; false when it is not a readable package. The flag is the
     * caller's (true for the main plug-in's upgrade) and changes nothing here.
     */
    public static boolean addNetPlugin(String filePath, Boolean isUpgrade) {
        PackageInfo info = PluginManager.getInstance().mHostContext.getPackageManager()
                .getPackageArchiveInfo(filePath, 0);
        if (info == null) {
            return false;
        }
        sNetPlugins.put(info.packageName, new BasePluginModel(info.versionCode, filePath));
        return true;
    }

    static void addPlugin(String packageName, BasePluginModel model) {
        sPlugins.put(packageName, model);
    }

    static void clearNetPlugins() {
        sNetPlugins.clear();
    }
}
