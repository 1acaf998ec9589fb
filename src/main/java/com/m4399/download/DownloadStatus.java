/*
 * Int codes for a download task's state, kept on DownloadModel and compared by value. In
 * DownloadResponseHandler, Pending at finish triggers a new request, Pausing becomes Paused on
 * cancel, only Success leads to install, and Runing gates progress updates.
 */
package com.m4399.download;

public interface DownloadStatus {

    public static final int Runing = 0; // 下载中
    public static final int Pending = 1; // 等待下载
    public static final int Pausing = 2; // 暂停中
    public static final int Paused = 3; // 已暂停
    public static final int Success = 4; // 下载成功
    public static final int Installed = 5; // 已安装
    public static final int Cancel = 6; // 取消
    public static final int NetworkError = 7; // 网络异常，下载错误
    public static final int FileMd5Error = 8; // 文件MD5校验失败
    public static final int SpaceError = 9; // 空间不足
    public static final int UnInstalled = 10; // 未安装
    public static final int InstalledAndNoFile = 11; // 已安装,但没有安装文件
    public static final int WaitNetwork = 12; // 等待网络连接
    public static final int ConfirmNetwork = 13; // 询问是否通过移动网络下载
    public static final int UnpackPPKReady = 14;// 准备解包
    public static final int UnpackPPKing = 15;// 解包中
    public static final int UnpackPPKFail = 16;// 解包失败
    public static final int IsInstalling = 17;// 正在安装
    public static final int IsPatch = 18;// 是否是补丁类型文件
}
