package com.m4399.download;

/**
 * 表示是一个具有下载来源的下载任务模型
 * 
 */
public interface ISourceDownloadModel {

    /**
     * 获取游戏下载来源
     */
    int getDownloadSource();
}
