/*
 * Pairs a DownloadModel with the DownloadChangedKind that describes what changed in it. Both are
 * fixed at construction, and the protected constructor limits creation to this package and
 * subclasses.
 */
package com.m4399.download;

/**
 * 定义通知接收端实体类
 *
 */
public class NotifDownloadChangedInfo {

    private DownloadChangedKind changedKind;
    private DownloadModel downloadModel;

    protected NotifDownloadChangedInfo(DownloadModel downloadModel, DownloadChangedKind changedKind) {
        this.downloadModel = downloadModel;
        this.changedKind = changedKind;
    }

    public DownloadChangedKind getDownloadChangedKind() {
        return this.changedKind;
    }

    public DownloadModel getDownloadModel() {
        return this.downloadModel;
    }
}
