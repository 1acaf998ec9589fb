/*
 * Combines the download-model interfaces with upgrade-specific queries, so that host and plugin
 * upgrades can both be handed to download code through one type. AppUpgradeModel and PluginModel
 * both implement it.
 */
package com.m4399.upgrade.models;

import com.m4399.download.IDownloadModel;
import com.m4399.download.IDownloadPatchModel;
import com.m4399.download.ISourceDownloadModel;
import com.m4399.download.IVisibleDownloadModel;

/**
 * 升级Model
 */
public interface IUpgradeModel extends IDownloadModel, IDownloadPatchModel, ISourceDownloadModel, IVisibleDownloadModel {
    boolean isPlugin();
    boolean isForceUp();
    String getUpgradeKind();
    void cancelPatch();
    boolean hasHostPatch();
    int getVersionCode();
    String getVersionName();
    String getTitleBackground();
    String getDescription();
}
