/*
 * Checks a module package through an upgrade provider and, when needed, shows a single install
 * dialog. loadPlugin validates its arguments, then on the UI thread builds a fresh provider,
 * records it in the shared static field and loads the module data; the success callback decides
 * between reporting the module as installed and opening the dialog. The dialog reference is static
 * and shared by every call, so at most one dialog is open at a time, and it is released when
 * dismissed.
 */
package com.m4399.gamecenter.plugin.main.manager.pluginloader;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.gamecenter.plugin.main.providers.upgrade.PluginUpgradeProvider;
import com.m4399.gamecenter.plugin.main.util.PluginUtils;
import com.m4399.gamecenter.plugin.main.views.plugindialog.PluginLoadDialog;
import com.m4399.support.utils.HttpResultTipUtils;
import com.m4399.support.utils.ToastUtils;

import org.json.JSONObject;

/**
 *  模块加载工具类
 */
public class PluginLoader {
    /**
     * The dialog currently on screen, or null; the dismiss listener resets it to null so a later
     * call can open a new one.
     */
    private static PluginLoadDialog installDialog = null;
    /**
     * Holds the provider of the most recent load. Each call creates its own provider and sets its
     * position and package name before loading.
     */
    private static PluginUpgradeProvider pluginModel = null;

    /**
     * 加载模块
     *
     * @param context
     * @param pluginPackageName  当前模块的包名
     * @param position   加载模块调用的加载位置
     * @param installListener   当前模块加载结果的回调
     * @param title   安装弹框标题
     */
    public static void loadPlugin(final Context context,
                                  final String pluginPackageName,
                                  final int position,
                                  final PluginInstallListener installListener,
                                  final String title){
        // Returns silently on any missing argument, so no listener method fires for such a call.
        if(context == null || installListener == null || TextUtils.isEmpty(pluginPackageName)) return;
        PluginUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pluginModel = new PluginUpgradeProvider();
                // A local copy keeps the callbacks below bound to this call's provider even if a
                // later call replaces the static field first.
                final PluginUpgradeProvider provider = pluginModel;
                provider.setPositon(position);
                provider.setPluginPackageName(pluginPackageName);
                provider.loadData(new ILoadPageEventListener() {
                    @Override
                    public void onBefore() {
                    }

                    @Override
                    public void onSuccess() {
                        // An empty plugin model counts as already installed. When it is not empty,
                        // the dialog opens only if the provider reports an upgrade or the listener
                        // asks for it; otherwise neither the dialog nor any listener method is
                        // reached.
                        if(provider.getPluginModel().isEmpty()){
                            installListener.onPluginInstalled();
                        }else if(provider.isUpgrade() || installListener.isShowInstallDialog()){
                            //有新模块，或者加载时需要显示弹框
                            showInstallDialog(context, installListener, provider, title);
                        }
                    }
                    @Override
                    public void onFailure(Throwable error, int statusCode,
                            String content, int ret, JSONObject responseBody) {
                        // Failure only shows a toast; the install listener is not called.
                        ToastUtils.showToast(context, HttpResultTipUtils.getFailureTip(context, error, statusCode, content));
                    }
                });
            }
        });
    }

    /**
     * 弹出安装提示的弹框
     */
    private static void showInstallDialog(final Context context,
                                          final PluginInstallListener installListener,
                                          final PluginUpgradeProvider loader,
                                          final String title) {
        if(context == null || installListener == null || loader == null) return;
        // A second request while a dialog is still showing is dropped rather than stacked.
        if(installDialog != null && installDialog.isShowing()) return;
        installDialog = new PluginLoadDialog(context);
        installDialog.show();
        installDialog.bindView(installListener, loader, title);
        installDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //弹框关闭后置空引用
                installDialog = null;
            }
        });
    }
}
