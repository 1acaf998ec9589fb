/*
 * Loads the recharge plugin and calls static methods on its RechargeManager class by reflection.
 * loadPlugin has PluginLoader install the plugin behind a download or update dialog, and tells the
 * caller's listener only when installation finishes. invokeRechargeMethod, and destroyRecharge
 * through it, act only once the plugin is both registered and loaded; otherwise they do nothing.
 */
package com.m4399.gamecenter.plugin.main.helper;

import android.content.Context;

import com.m4399.framework.utils.RefInvoker;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.pluginloader.PluginInstallListener;
import com.m4399.gamecenter.plugin.main.manager.pluginloader.PluginLoadListener;
import com.m4399.gamecenter.plugin.main.manager.pluginloader.PluginLoader;
import com.m4399.gamecenter.plugin.main.providers.upgrade.PluginUpgradeProvider;
import com.m4399.gamecenter.plugin.main.util.NumberFormatUtils;
import com.m4399.plugin.PluginManager;
import com.m4399.plugin.PluginModelManager;
import com.m4399.plugin.PluginPackage;

public class RechargePluginHelper {
    public static final String PLUGIN_PACKAGE_NAME = "com.m4399.gamecenter.plugin.recharge";

    public static void loadPlugin(final Context context, final PluginLoadListener loadListener) {
        PluginLoader.loadPlugin(
                context, PLUGIN_PACKAGE_NAME, 0,
                new PluginInstallListener() {
                    @Override
                    public String getPluginLoadingTitle() {
                        // This title is shown while the plugin is loading. getPluginLoadTitle
                        // below supplies the install dialog title, which is always shown because
                        // isShowInstallDialog returns true.
                        return context.getString(R.string.recharge_plugin_loading_tip);
                    }

                    @Override
                    public String getPluginLoadTitle(PluginUpgradeProvider pluginUpgradeProvider) {
                        // An update names its download size in the title, formatted by
                        // NumberFormatUtils; a first install uses the plain download title.
                        if (pluginUpgradeProvider.isUpgrade()) {
                            String fileSize = NumberFormatUtils.formatFileSize(pluginUpgradeProvider.getPluginModel().getDownloadSize());
                            return context.getString(R.string.dialog_install_recharge_plugin_title_update, fileSize);
                        } else {
                            return context.getString(R.string.dialog_install_recharge_plugin_title_download);
                        }
                    }

                    @Override
                    public boolean isShowInstallDialog() {
                        return true;
                    }

                    @Override
                    public void onPluginInstalled() {
                        // Only installation reaches the listener. onCancel below is empty, so on
                        // cancel the caller gets no callback at all.
                        if (loadListener != null) {
                            loadListener.onSuccess();
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                },
                null);
    }

    public static void invokeRechargeMethod(String methodName, Object... args) {
        // The call goes ahead only when the plugin model is registered and PluginManager holds a
        // loaded package; either missing means a silent no-op.
        if (PluginModelManager.getPluginModel(PLUGIN_PACKAGE_NAME) != null) {
            PluginPackage plugin = PluginManager.getInstance().getPluginPackage(PLUGIN_PACKAGE_NAME);
            if (plugin != null) {
                // The manager class name is built from the plugin's package name plus
                // ".manager.recharge.RechargeManager", and it is loaded through the plugin's own
                // class loader.
                String rechargeManagerClzName = plugin.getPackageName() + ".manager.recharge.RechargeManager";
                Class<?> rechargeManagerCls = null;
                try {
                    rechargeManagerCls = plugin.getPluginClassLoader().loadClass(rechargeManagerClzName);
                    if (rechargeManagerCls != null) {
                        // A null target means a static method is invoked. A null args array
                        // becomes an empty one, so callers may pass null to mean no arguments.
                        if (args == null) {
                            RefInvoker.invokeMethodEx(null, rechargeManagerCls, methodName, new Object[0]);
                        } else {
                            RefInvoker.invokeMethodEx(null, rechargeManagerCls, methodName, args);
                        }
                    }
                } catch (ClassNotFoundException e) {
                    // A missing RechargeManager class is only printed; the call is skipped.
                    e.printStackTrace();
                }
            }
        }
    }

    public static void destroyRecharge() {
        // With varargs and no arguments, args is an empty array rather than null, so this takes
        // the plain args branch and calls onDestroy with no parameters.
        invokeRechargeMethod("onDestroy");
    }
}
