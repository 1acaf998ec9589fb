/*
 * Static helpers for the upgrade check. getAppData builds the JSON string that describes the
 * installed host app and plugin. onDownloadStart takes the server's JSON reply and parses it into
 * AppUpgradeInfo; if the reply names a package, it shows the upgrade dialog and, for plugin
 * upgrades, logs the current versions.
 */
package com.m4399.gamecenter.plugin.main.controllers.activities;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.m4399.framework.BaseApplication;
import com.m4399.framework.helpers.AppNativeHelper;
import com.m4399.framework.manager.network.NetworkStatusManager;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.manager.upgrade.AppUpgradeController;
import com.m4399.plugin.PluginPackage;
import com.m4399.upgrade.ViewStatus;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class AppUpgradeUtils {


    public static String getAppData() {
        // 构造版本升级参数
        JSONObject versionJson = new JSONObject();
        // If a put throws JSONException, the stack trace is printed and the keys added up to that
        // point are still returned.
        try {
            int versionCode = BaseApplication.getApplication().getStartupConfig().getVersionCode();
            versionJson.put("versionCode", versionCode);
            versionJson.put("package", BaseApplication.getApplication().getPackageName());
            versionJson.put("osVersionCode", Build.VERSION.SDK_INT);
            // 插件信息，用以进行插件的版本更新
            PluginPackage pluginPackage = PluginApplication.getApplication().getPluginPackage();
            versionJson.put("pluginPackag", pluginPackage.getPackageName());
            // The plugin file's MD5 is sent together with its package name and version code.
            versionJson.put("pluginMd5", AppNativeHelper.getFileMd5(pluginPackage.getPluginPath()));
            versionJson.put("pluginVersion", pluginPackage.getVersionCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return versionJson.toString();
    }

    public static void onDownloadStart(Context context, String downloadInfo) {
        Timber.i(downloadInfo);
        // A null or empty reply means there is nothing to show.
        if (TextUtils.isEmpty(downloadInfo)) {
            return;
        }
        JSONObject json = JSONUtils.parseJSONObjectFromString(downloadInfo);
        AppUpgradeInfo upgradeInfo = new AppUpgradeInfo();
        upgradeInfo.parse(json);
        if (upgradeInfo.isEmpty()) {
            // 当前无升级信息
            return;
        }

        boolean isWifi = NetworkStatusManager.checkIsWifi();
        // On Wi-Fi the dialog opens in its downloading state; on any other network it opens in the
        // pre-download state.
        ViewStatus status = isWifi ? ViewStatus.DownloadingView : ViewStatus.PreDownloadView;

        AppUpgradeController.getInstance().showAppUpgradeDialog(upgradeInfo, status);
        if (upgradeInfo.isPlugin()) {
            try {
                int pluginVersion = PluginApplication.getApplication().getPluginPackage().getVersionCode();
                int hostVersionCode = BaseApplication.getApplication().getStartupConfig().getVersionCode();
                // The label is the host version code and the plugin version code joined by a dot;
                // for example, host 150 and plugin 12 give "150.12".
                String value = hostVersionCode + "." + pluginVersion;
                UMengEventUtils.onEvent("upgrade_beta_click", value);
            } catch (Exception e) {
            }
        }

    }
}
