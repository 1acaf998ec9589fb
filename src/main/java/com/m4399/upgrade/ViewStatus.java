/*
 * Chooses which panel the upgrade dialog shows when bindView binds it.
 */
package com.m4399.upgrade;

/**
 * 弹窗面板类型
 */
public enum ViewStatus {

    NoRemindPreDownloadView,
    PreDownloadView,
    DownloadingView,
    ShowRebootView,
    ShowInformView,
    ShowInstallView

}
