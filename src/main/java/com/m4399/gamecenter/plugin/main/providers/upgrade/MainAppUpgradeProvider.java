/*
 * Adapts the library app-upgrade provider to the main plugin. It creates the plugin's own
 * AppUpgradeModel, fills the plugin package name, version code and file MD5 from the running
 * plugin package, and adds the current channel to the request.
 */
package com.m4399.gamecenter.plugin.main.providers.upgrade;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.helpers.AppNativeHelper;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.models.upgrade.AppUpgradeModel;
import com.m4399.gamecenter.plugin.main.util.PluginUtils;
import com.m4399.plugin.PluginPackage;
import com.m4399.upgrade.provider.AppUpgradeProvider;

public class MainAppUpgradeProvider extends AppUpgradeProvider {

    @Override
    protected AppUpgradeModel newAppUpgradeModel(String jsonStr) {
        return new AppUpgradeModel(jsonStr);
    }

    @Override
    protected void initParams() {
        super.initParams();
        PluginPackage pluginPackage = PluginApplication.getApplication().getPluginPackage();

        mPluginPackageName = pluginPackage.getPackageName();

        mPluginVersionCode = pluginPackage.getVersionCode();

        // If hashing the plugin file throws, the error is printed and mPluginMD5 keeps its prior
        // value, so parameter setup still completes.
        try {
            mPluginMD5 = AppNativeHelper.getFileMd5(pluginPackage.getPluginPath());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void buildRequestParams(String url, ArrayMap requestParams) {
        // The base parameters are built first, and the channel is added on top of them.
        super.buildRequestParams(url, requestParams);
        requestParams.put("apkqudao", PluginUtils.getCurrentChannel());
    }
}
