/*
 * Asks the server whether a newer build of one plugin exists. setPluginPackageName must be called
 * before loadData, because it resolves the locally present version and file MD5. A cached plugin
 * package is preferred over the registered plugin model. Those values go into the request along
 * with the host app version, package, OS level, both channels and an optional position.
 * parseResponseData builds the model and marks an upgrade when the server version is newer than a
 * known local one.
 */
package com.m4399.gamecenter.plugin.main.providers.upgrade;

import android.os.Build;
import android.support.v4.util.ArrayMap;

import com.m4399.download.utils.DownloadUtils;
import com.m4399.framework.BaseApplication;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.models.upgrade.PluginUpgradeModel;
import com.m4399.gamecenter.plugin.main.util.PluginUtils;
import com.m4399.plugin.PluginLauncher;
import com.m4399.plugin.PluginModelManager;
import com.m4399.plugin.PluginPackage;
import com.m4399.plugin.models.BasePluginModel;

import java.io.File;

import org.json.JSONObject;

public class PluginUpgradeProvider extends NetworkDataProvider {

    /**
     * Sent to the server only when it is greater than zero.
     */
    private int position;
    private PluginUpgradeModel pluginModel;
    private boolean upgrade;

    //local data
    private String pluginPackageName;
    /**
     * These values are read once, when the provider is constructed, not on each request.
     */
    private int versionCode = BaseApplication.getApplication().getStartupConfig().getVersionCode();
    private String packageName = BaseApplication.getApplication().getPackageName();
    private int pluginVersion;
    private String pluginMd5;
    private int osVersionCode = Build.VERSION.SDK_INT;
    private int pluginMainVersionCode = PluginApplication.getApplication().getPluginVersionCode();


    public void setPositon(int position) {
        this.position = position;
    }

    public void setPluginPackageName(String pluginPackageName) {
        this.pluginPackageName = pluginPackageName;

        BasePluginModel plugin = PluginModelManager.getPluginModel(pluginPackageName);

        PluginPackage cachePluginPackage = PluginLauncher.getCachePluginPackage(pluginPackageName);
        // Reset first so values from a previously set package do not carry over. If neither source
        // yields a plugin, version 0 and an empty MD5 are sent.
        pluginVersion = 0;
        pluginMd5 = "";
        if (cachePluginPackage != null) {
            pluginVersion = cachePluginPackage.getVersionCode();
            // The cached package's version is used even when its file is absent; in that case the
            // MD5 stays empty.
            if (new File(cachePluginPackage.getPluginPath()).exists()) {
                pluginMd5 = DownloadUtils.getFileMd5(new File(cachePluginPackage.getPluginPath()));
            }

        } else if (plugin != null && plugin.checkPlugin()) {
            pluginVersion = plugin.getVersion();
            pluginMd5 = DownloadUtils.getFileMd5(new File(plugin.getFilePath()));
        }
    }

    public PluginUpgradeModel getPluginModel() {
        return pluginModel;
    }

    public boolean isUpgrade() {
        return upgrade;
    }

    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject data) {
        pluginModel = new PluginUpgradeModel();
        pluginModel.parse(data);

        // check upgrade
        if (pluginModel.getVersionCode() > pluginVersion && pluginVersion > 0) {
            upgrade = true;
        }
    }

    protected void buildRequestParams(String url, ArrayMap requestParams) {
        requestParams.put("versionCode", versionCode);
        requestParams.put("package", packageName);
        requestParams.put("osVersionCode", osVersionCode);
        requestParams.put("pluginPackage", pluginPackageName);
        requestParams.put("pluginVersion", pluginVersion);
        requestParams.put("pluginMd5", pluginMd5);
        requestParams.put("pluginMainVersionCode", pluginMainVersionCode);
        requestParams.put("apkqudao", PluginUtils.getCurrentChannel());
        requestParams.put("qudao", BaseApplication.getApplication().getStartupConfig().getChannel());
        if (position > 0) {
            requestParams.put("position", position);
        }
    }

    protected void clearAllData() {
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void loadData(ILoadPageEventListener loadPageListener) {
        super.loadData("service/android/v1.0/app-plugin.html", 1, loadPageListener);
    }
}
