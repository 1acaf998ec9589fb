package com.m4399.download;

/**
 * 表示是一个下载模型
 *
 */
public interface IDownloadModel {

    /**
     * 应用图标地址
     *
     * @return url
     */
    String getIconUrl();

    /**
     * 获取下载任务名称
     * 
     * @return 下载任务名称
     */
    String getAppName();

    /**
     * 应用包名
     * 
     * @return 包名称
     */
    String getPackageName();

    /**
     * 获取下载URL地址
     * 
     * @return 下载URL地址
     */
    String getDownloadUrl();

    /**
     * 获取下载文件的md5
     * 
     * @return 下载文件的md5
     */
    String getDownloadMd5();

    /**
     * 获取下载文件的安装包大小
     * 
     * @return 下载文件大小
     */
    long getDownloadSize();

}
