package com.m4399.download;

/**
 * 表示是一个升级下载任务模型
 * 
 */
public interface IUpgradeDownloadModel extends IAppDownloadModel {

}
