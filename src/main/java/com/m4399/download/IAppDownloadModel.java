package com.m4399.download;

/**
 * 表示是一个应用下载任务模型
 * 
 */
public interface IAppDownloadModel extends IDownloadModel, IDownloadPatchModel, ISourceDownloadModel,
        IVisibleDownloadModel {

    /**
     * 是否支持
     *
     * @return boolean
     */
    boolean support();

    /**
     * 获取运行版本
     * 
     * @return 运行的版本号
     */
    int getRunVersionCode();

    /**
     * 获取游戏id
     *
     * @return 游戏id
     */
    int getAppId();

    /**
     * 获取统计标示
     * 
     * @return 统计标示
     */
    String getStatFlag();

    /**
     * 是否需要google Play环境
     */
    boolean isNeedGPlay();

    /**
     * 是否支持模拟器运行
     */
    boolean isSuportEmulator();

    /**
     * 是否是PPK下载
     */
    boolean isPPKDownload();
}
