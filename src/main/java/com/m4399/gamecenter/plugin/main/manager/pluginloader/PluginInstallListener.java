package com.m4399.gamecenter.plugin.main.manager.pluginloader;

import com.m4399.gamecenter.plugin.main.providers.upgrade.PluginUpgradeProvider;

/**
 * 模块加载的回调接口
 */
public interface PluginInstallListener {
    /** 当前模块是否要显示安装弹框**/
    boolean isShowInstallDialog();

    /**安装完成**/
    void onPluginInstalled();

    /**点击取消**/
    void onCancel();

    /**通过插件判断当前标题显示的文案*/
    String getPluginLoadTitle(PluginUpgradeProvider loader);

    /** 获取弹框默认显示的提示**/
    String getPluginLoadingTitle();
}
