/*
 * Sums the total bytes of running download tasks for each storage location so callers can read how
 * much space each location needs. Each calculateRunningTask call adds one model to the totals, and
 * nothing resets them, so one instance covers one pass over the tasks.
 */
package com.m4399.download;

/**
 * 下载使用存储空间大小
 *
 */
public class RunningTaskStorage {

    private long intSDcardMemory;// 内置SDcard存储大小
    private long extSDcardMemory;// 外置SDcard存储大小
    private long appCacheMemory;// APPcache存储大小

    protected RunningTaskStorage() {

    }

    protected void calculateRunningTask(DownloadModel m) {
        // Null models and tasks that are not running add nothing.
        if (m == null || !m.isRuningTask()) {
            return;
        }
        // 存储类型: 0 APP缓存, 1 内置SDcard, 2 外置SDcard
        switch (m.getStorageType()) {
            case 0:
                appCacheMemory += m.getTotalBytes();
                break;
            case 1:
                intSDcardMemory += m.getTotalBytes();
                break;
            case 2:
                extSDcardMemory += m.getTotalBytes();
                break;
            // Any other storage type, such as the unset -1, is not counted.
            default:
                break;
        }
    }

    public long getAppCacheMemory() {
        return appCacheMemory;
    }

    public long getIntSDcardMemory() {
        return intSDcardMemory;
    }

    public long getExtSDcardMemory() {
        return extSDcardMemory;
    }
}
