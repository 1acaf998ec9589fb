/*
 * Loads the plugin named by PLUGIN_JFQ_PACKAGE_NAME through the shared PluginLoader. On a device
 * that the cached emulator check flags, it shows a one-button "not supported" dialog instead. The
 * caller's PluginInstallListener is notified only after the plugin reports itself installed;
 * cancellation and the emulator path give no callback. The install dialog is always offered, and
 * its title includes the download size when the provider reports an upgrade.
 */
package com.m4399.gamecenter.plugin.main.helper;

import android.content.Context;

import com.m4399.dialog.MessageDialog;
import com.m4399.dialog.style.ButtonStyle;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.pluginloader.PluginLoader;
import com.m4399.gamecenter.plugin.main.providers.upgrade.PluginUpgradeProvider;
import com.m4399.gamecenter.plugin.main.util.EmulatorChecker;
import com.m4399.gamecenter.plugin.main.util.NumberFormatUtils;

public class JfqPluginLoader {
    public static final String PLUGIN_JFQ_PACKAGE_NAME = "com.m4399.gamecenter.plugin.jfq";


    /**
     * 加载 jfq 插件，模拟器上提示不支持
     *
     * @param context
     * @param listener
     */
    public static void loadPlugin(final Context context, final PluginInstallListener listener) {
        if (EmulatorChecker.isEmulatorByCache()) {
            MessageDialog messageDialog = new MessageDialog(context);
            messageDialog.setDialogOneButtomTheme(ButtonStyle.Default);
            messageDialog.show(0,R.string.device_not_support,R.string.confirm);
            messageDialog.setOnDialogOneButtonClickListener(null);
        } else {
            // The manager's listener type is written fully qualified because the nested
            // PluginInstallListener below has the same simple name.
            PluginLoader.loadPlugin(context, PLUGIN_JFQ_PACKAGE_NAME, 0, new com.m4399.gamecenter.plugin.main
                    .manager.pluginloader.PluginInstallListener() {
                // Cancellation is swallowed; the caller's listener has no cancel method, so it
                // simply never hears back.
                @Override
                public void onCancel() {

                }

                @Override
                public void onPluginInstalled() {
                    if (listener != null) {
                        listener.onSuccess();
                    }
                }

                @Override
                public String getPluginLoadingTitle() {
                    return context.getString(R.string.jfq_plugin_loading_tip);
                }

                @Override
                public String getPluginLoadTitle(PluginUpgradeProvider pluginUpgradeProvider) {
                    String title;
                    // An upgrade title embeds the human-readable download size from the provider's
                    // plugin model; a fresh install uses the plain download title with no size.
                    if (pluginUpgradeProvider.isUpgrade()) {
                        String pluginSize = NumberFormatUtils.formatFileSize(pluginUpgradeProvider.getPluginModel()
                                .getDownloadSize());
                        title = context.getString(R.string.dialog_install_jfq_plugin_title_update, pluginSize);
                    } else {
                        title = context.getString(R.string.dialog_install_jfq_plugin_title_download);
                    }
                    return title;
                }

                @Override
                public boolean isShowInstallDialog() {
                    return true;
                }
            }, null);
        }
    }

    /**
     * Single-callback listener for callers; onSuccess runs once the plugin reports installed.
     */
    public interface PluginInstallListener {
        void onSuccess();
    }
}
