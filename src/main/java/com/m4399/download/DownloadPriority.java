package com.m4399.download;

/**
 * 任务优先级定义
 */
public interface DownloadPriority {
    /**
     * 默认优先级
     */
    int Normal = 0;
    /**
     * 高优先级，优先下载
     */
    int High = 1;
}
