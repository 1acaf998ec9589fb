package com.m4399.download;

/**
 * 下载检测监听器
 *
 */
public interface IDownloadCheckListener {

    /**
     * 开始下载
     */
    void onStartDownload();

    /**
     * 取消下载
     */
    void onCancelDownload();
}
