package com.m4399.plugin;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.m4399.plugin.models.BasePluginModel;

/**
 * Stands in for the host's plug-in loader: loads a plug-in and hands out loaded ones. The
 * plug-in's classes sit on this program's class path and its package is the one the device's
 * package manager knows, so that loader and that package's info serve it.
 */
public class PluginLauncher {

    /**
     * Loads the plug-in installed as packageName: creates its application (applicationClassName),
     * then calls onInitPlugin(hostContext) and onCreate. Call it on a thread with a Looper.
     */
    public static PluginPackage launch(Context hostContext, String packageName, String applicationClassName)
            throws Exception {
        PackageInfo info = hostContext.getPackageManager().getPackageInfo(packageName, 0);
        ClassLoader classLoader = PluginLauncher.class.getClassLoader();
        PluginApplication application = (PluginApplication) classLoader.loadClass(applicationClassName).newInstance();
        String pluginPath = info.applicationInfo.sourceDir;
        PluginPackage pluginPackage = new PluginPackage(packageName, info.versionCode, info.versionName,
                pluginPath, classLoader, application);
        application.mPluginPackage = pluginPackage;
        PluginManager.getInstance().mHostContext = hostContext;
        PluginManager.getInstance().addPluginPackage(pluginPackage);
        PluginModelManager.addPlugin(packageName, new BasePluginModel(info.versionCode, pluginPath));
        application.onInitPlugin(hostContext);
        application.onCreate();
        return pluginPackage;
    }

    /**
     * Loads the stand-in of another plug-in (packageName), whose classes sit on this class path:
     * creates its application (applicationClassName), then calls onInitPlugin(hostContext) and
     * onCreate. It has no plug-in file, so PluginModelManager knows none and its pages stay absent;
     * its version is the stand-in's own, 1.
     */
    static PluginPackage launchStandIn(Context hostContext, String packageName, String applicationClassName) {
        try {
            ClassLoader classLoader = PluginLauncher.class.getClassLoader();
            PluginApplication application = (PluginApplication) classLoader.loadClass(applicationClassName).newInstance();
            PluginPackage pluginPackage = new PluginPackage(packageName, 1, "1.0", null, classLoader, application);
            application.mPluginPackage = pluginPackage;
            PluginManager.getInstance().addPluginPackage(pluginPackage);
            application.onInitPlugin(hostContext);
            application.onCreate();
            return pluginPackage;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static PluginPackage getPluginPackage(String packageName) {
        return PluginManager.getInstance().getPluginPackage(packageName);
    }

    public static PluginPackage getCachePluginPackage(String packageName) {
        return PluginManager.getInstance().getPluginPackage(packageName);
    }

    /**
     * Forgets the plug-in files added from the network; the next start uses the loaded ones.
     */
    public static void revertPlugins() {
        PluginModelManager.clearNetPlugins();
    }
}
