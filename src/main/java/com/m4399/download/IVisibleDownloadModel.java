package com.m4399.download;

/**
 * 表示是一个显示的下载任务模型
 * 
 */
public interface IVisibleDownloadModel {

    /**
     * 获取下载任务的显示类型
     * 
     * @return 下载任务的显示类型
     */
    int getVisible();
}
