package com.m4399.download;

/**
 * 表示是一个支持补丁操作的下载任务
 * 
 */
public interface IDownloadPatchModel {

    /**
     * 获取是否是升级包
     *
     * @return 是否是升级包
     */
    boolean isPatch();

}
