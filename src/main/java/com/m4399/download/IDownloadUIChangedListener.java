package com.m4399.download;

/**
 * 下载状态
 *
 */
public interface IDownloadUIChangedListener {
    /** 下载任务在进行中 */
    void onRunning(DownloadModel downloadModel);

    /** 用户取消 */
    void onCancel(DownloadModel downloadModel);

    /** 下载进度更新 */
    void onUpdateProgress(DownloadModel downloadModel);

    /** 下载完成 */
    void onSuccess(DownloadModel downloadModel);

    /** 下载失败 */
    void onFailure(DownloadModel downloadModel);

    /** 空间不足 */
    void onSpaceError(DownloadModel downloadModel);

    /** 已安装 */
    void onInstalled(DownloadModel downloadModel);

    /** 游戏未安装 */
    void onUnInstalled(DownloadModel downloadModel);

    /** 正在安装 */
    void onInstalling(DownloadModel downloadModel);

    /** 正在合并补丁 */
    void onPatching(DownloadModel downloadModel);

    /** md5校验失败 */
    void onFileMd5Error(DownloadModel downloadModel);

    /** 等待确认流量消耗 */
    void onConfirmNetwork(DownloadModel downloadModel);

    /** APP安装完毕,ppk文件不存在 */
    void onInstalledAndNoFile(DownloadModel downloadModel);

    /** 解析ppk中 */
    void onUnpackPPKing(DownloadModel downloadModel);

    /** ppk文件可以安装 */
    void onUnpackPPKReady(DownloadModel downloadModel);

    /** ppk文件解压失败 */
    void onUnpackPPKFail(DownloadModel downloadModel);

}
