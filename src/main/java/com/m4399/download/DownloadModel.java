/*
 * Holds the state of one download task and tells others when it changes. Status changes go to the
 * registered listeners and to the DownloadManager singleton. Progress changes go only to the
 * listeners, are throttled, and are saved through DownloadInfoHelper. A caller loading saved
 * values should wrap its setter calls in beginInitial()/endInitial() so nothing is dispatched and
 * progress is not saved. Extra data that has no field of its own lives in a JSON object, and
 * compareTo orders tasks by status, then by id.
 */
package com.m4399.download;

import android.content.ContentUris;
import android.net.Uri;

import com.m4399.download.database.DownloadDatabaseAccess;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.framework.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述任务的模型
 */
public class DownloadModel implements IDownloadModel, Comparable<DownloadModel> {
    //声明监听程序集合
    private Set<DownloadChangedListener> listeners;

    // 主键
    private long id;
    // 存储路径
    private String fileName = "";
    // 下载类型
    private String mimeType;
    // 隐藏状态
    private int visibility = 1;
    // 自动添加安装，weather to automatically install once download is finished
    private boolean autoInstall = true;
    // 下载状态
    private int status = 1;
    // 来源
    private int source;
    // which downloads take precendence over others
    private int priority;
    // 描述
    private String description;
    // 任务唯一标识
    private String downloadMd5;
    // 包名
    private String packageName;
    // 应用名称
    private String appName = "temp";
    // 是否为升级
    private boolean upgrade;
    // 整个文件的大小
    private long totalBytes;
    // 已下载的大小
    private long currentBytes;
    private long createDate;
    // Ex: strong="CMU-3FGV"
    private String headerETag = "";
    // 失败次数
    private int numFailed;
    // 每次下载失败的等待时长
    private int retryAfter;
    // 最后的修改时间，时间戳
    private long lastMod;
    // 下载地址
    private String downloadUrl;
    // 是否为补丁升级包
    private boolean isPatch;
    // 图标url
    private String iconUrl;
    // Ex: 300K/S
    private String downloadSpeed = "0B/S";
    //最大速度
    private long highSpeed;
    //最小速度
    private long lowSpeed;
    // 内置统计来源
    private int statSource;
    // 内置统计标识
    private String statFlag;
    // Ex: http://www.example.com/index.html
    private String headerContentLocation;

    // 应用安装机制使用: 存储类型
    private int storageType = 1;
    // 应用安装机制使用: 静默安装失败次数
    private int slientInstallFail;

    /**
     * Held weakly so this model does not keep the handler alive; once the handler is collected,
     * getResponseHandler returns null.
     */
    private WeakReference<DownloadResponseHandler> responseHandler;

    private String host;

    /**
     * Use this to put extra data to download module in Json type, which you can not do with current field.
     */
    private JSONObject extras;

    public long getHighSpeed() {
        return highSpeed;
    }

    public long getLowSpeed() {
        return lowSpeed;
    }

    /**
     * The null and contains checks run under the lock on the listeners set, the same lock
     * dispatchDownloadChanged takes to copy the set.
     */
    public void addDownloadChangedListener(DownloadChangedListener listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /**
     * Replaces every registered listener with the given one; a null argument leaves the set as it
     * was.
     */
    public void rmAddDownloadChangedListener(DownloadChangedListener listener) {
        synchronized (listeners) {
            if (listener != null) {
                listeners.clear();
                listeners.add(listener);
            }
        }
    }

    /**
     * Null or unregistered listeners are ignored.
     */
    public void removeDownloadChangedListener(DownloadChangedListener listener) {
        synchronized (listeners) {
            if (listener != null && listeners.contains(listener))
                listeners.remove(listener);
        }
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * A null name keeps the previous value, which starts as an empty string, so getFileName never
     * returns null.
     */
    public void setFileName(String fileName) {
        if (fileName != null)
            this.fileName = fileName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        setStatus(status, true);
    }

    /**
     * Nothing happens when the status is unchanged, even if notification was asked for; the flag
     * lets a caller change status without telling anyone.
     */
    public void setStatus(int status, boolean isNotifyDownloadChanged) {
        if (this.status != status) {
            this.status = status;
            if (isNotifyDownloadChanged)
                notifyDownloadChanged(DownloadChangedKind.Status);
        }
    }


    /**
     * Only the listener dispatch checks the initializing flag; the DownloadManager call runs even
     * between beginInitial and endInitial.
     */
    protected void notifyDownloadChanged(DownloadChangedKind kind) {
        dispatchDownloadChanged(kind);
        DownloadManager.getInstance().notifyDownloadChanged(this, kind);
    }

    public int getNumFailed() {
        return numFailed;
    }

    public void addNumFailed() {
        ++numFailed;
    }

    public void setNumFailed(int numFailed) {
        this.numFailed = numFailed;
    }

    public int getRetryAfter() {
        return retryAfter;
    }

    public void setRetryAfter(int retryAfter) {
        this.retryAfter = retryAfter;
    }

    public long getLastMod() {
        return lastMod;
    }

    public void setLastMod(long lastMod) {
        this.lastMod = lastMod;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public long getCurrentBytes() {
        return currentBytes;
    }

    /**
     * Setting the same byte count again, or any count while initializing, only stores it or does
     * nothing; progress throttling and saving are skipped.
     */
    public void setCurrentBytes(long currentBytes) {
        if (this.currentBytes != currentBytes) {
            this.currentBytes = currentBytes;
            if (!initializing) {
                notifyProgressChange();
            }
        }
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getDownloadMd5() {
        return downloadMd5;
    }

    public void setDownloadMd5(String downloadMd5) {
        this.downloadMd5 = downloadMd5;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    @Override
    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    @Override
    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    @Override
    public long getDownloadSize() {
        return getTotalBytes();
    }

    public boolean isPatch() {
        return isPatch;
    }

    public void setIsPatch(boolean isPatch) {
        this.isPatch = isPatch;
    }

    public int getStatSource() {
        return statSource;
    }

    public void setStatSource(int statSource) {
        this.statSource = statSource;
    }

    public String getStatFlag() {
        return statFlag;
    }

    public void setStatFlag(String statFlag) {
        this.statFlag = statFlag;
    }

    public String getHeaderETag() {
        return headerETag;
    }

    public void setHeaderETag(String headerETag) {
        this.headerETag = headerETag;
    }

    public String getHeaderContentLocation() {
        return headerContentLocation;
    }

    void setHeaderContentLocation(String headerContentLocation) {
        this.headerContentLocation = headerContentLocation;
    }

    public Uri getDownloadsUri() {
        return ContentUris.withAppendedId(
                DownloadDatabaseAccess.DOWNLOAD_CONTENT_URI, id);
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    /**
     * Drops the fraction from the percentage: 512 of 1024 bytes gives 50.0, shown as "50%".
     */
    public String getProgress() {
        return String.valueOf((int) computeProgress()).concat("%");
    }

    /**
     * Progress in tenths of a percent: 1 of 3 bytes gives 33.33, which becomes 333.
     */
    public int getThousandProgressNumber() {
        return (int) (computeProgress() * 10);
    }

    /**
     * Returns 0 until at least one byte is counted; 250 of 1000 bytes gives 25.0.
     */
    private float computeProgress() {
        float percent = 0;
        if (currentBytes > 0) {
            percent = (float) (((currentBytes * 1.0 / totalBytes)) * 100);
        }
        return percent;
    }

    /**
     * True between beginInitial and endInitial; it blocks listener dispatch and the progress work
     * in setCurrentBytes.
     */
    private boolean initializing;

    public void beginInitial() {
        initializing = true;
    }

    public void endInitial() {
        initializing = false;
    }

    void setResponseHandler(DownloadResponseHandler handler) {
        if (handler != null) {
            responseHandler = new WeakReference<DownloadResponseHandler>(handler);
        }
    }

    DownloadResponseHandler getResponseHandler() {
        return responseHandler != null ? responseHandler.get() : null;
    }

    //设置存储类型
    public void setStorageType(int mStorageType) {
        storageType = mStorageType;
    }

    public int getStorageType() {
        return storageType;
    }

    /**
     * These status codes count as running; any other status does not.
     */
    public boolean isRuningTask() {
        return status == 0
                || status == 1
                || status == 2
                || status == 3
                || status == 8
                || status == 7
                || status == 12;
    }

    public boolean isInstalledTask() {
        return status == 5
                || status == 11;
    }

    public String getDownloadSpeed() {
        return downloadSpeed;
    }

    /**
     * Thousandths of progress at the last listener dispatch.
     */
    private int lastThousandProgress;
    /**
     * Thousandths of progress at the last save; saving happens in steps of 10, that is one
     * percent.
     */
    private int lastSavedProgress;

    // 刷新进度
    public void notifyProgressChange() {
        long lnow = System.currentTimeMillis();
        // True when the previous dispatch was under 100 ms ago; a lastMod of 0 means no dispatch
        // yet, so it never counts as in limit.
        boolean isinLimit = getLastMod() != 0 && lnow - getLastMod() < 100;

        // Dispatch when progress rose by at least 0.1 percent, or when 100 ms have passed since
        // the last one. For example, a move from 500 to 500 thousandths 50 ms after the last
        // dispatch is skipped.
        if ((getThousandProgressNumber() - lastThousandProgress) >= 1
                || !isinLimit) {
            lastThousandProgress = getThousandProgressNumber();
            updateSpeed();
            // This also overwrites the task's last-modified time, so that field tracks the latest
            // progress dispatch.
            setLastMod(lnow);
            dispatchDownloadChanged(DownloadChangedKind.Progess);
        }

        // Saves the whole model once per full percent: moving from 120 to 130 thousandths saves,
        // 120 to 129 does not.
        if ((getThousandProgressNumber() - lastSavedProgress) >= 10) {
            lastSavedProgress = getThousandProgressNumber();
            DownloadInfoHelper.updateInfo(this);
        }
    }

    private void dispatchDownloadChanged(DownloadChangedKind kind) {
        if (!initializing) {
            Object[] lisArray = null;
            // The set is copied under the lock and the callbacks run on the copy, so a listener
            // can add or remove listeners during its callback without breaking the loop.
            synchronized (listeners) {
                lisArray = listeners.toArray();
            }
            if (lisArray != null) {
                for (Object object : lisArray) {
                    // An exception from one listener is printed and the loop goes on, so the
                    // listeners after it still get the event.
                    try {
                        DownloadChangedListener lis = (DownloadChangedListener) object;
                        if (lis != null)
                            lis.onDownloadChanged(kind, this);
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Bytes and time at the start of the current speed sample; both zero means no sample has
     * started yet.
     */
    private long speedStartBytes;
    private long speedStartTime;

    private void updateSpeed() {
        // The first call starts a sample and reports no speed yet, because zero whole seconds have
        // passed.
        if (speedStartBytes == 0 && speedStartTime == 0) {
            speedStartTime = System.currentTimeMillis();
            speedStartBytes = getCurrentBytes();
        }
        long nowBytes = getCurrentBytes();
        // Whole seconds only, so calls within one second of the sample start leave the speed and
        // the sample unchanged.
        long consumeSeconds = (System.currentTimeMillis() - speedStartTime) / 1000;
        if (consumeSeconds > 0) {
            // For example, 3,000,000 new bytes over 2 seconds gives 1,500,000 bytes per second,
            // and then a new sample starts from now.
            long changedbytes = (nowBytes - speedStartBytes) / consumeSeconds;
            downloadSpeed = StringUtils.formatByteSize(changedbytes) + "/S";
            speedStartBytes = nowBytes;
            speedStartTime = System.currentTimeMillis();

            //记录最大最小速度
            if (changedbytes != 0) {
                if (changedbytes > highSpeed)
                    highSpeed = changedbytes;
            }
            // A lowSpeed of 0 takes any sample, zero included; after that only a nonzero sample at
            // or below the current minimum replaces it.
            if ((changedbytes != 0 && changedbytes <= lowSpeed) || lowSpeed == 0)
                lowSpeed = changedbytes;
        }
    }

    @Override
    public int compareTo(DownloadModel another) {
        int lstatus = this.getStatus();
        int rstatus = another.getStatus();
        if (lstatus == rstatus) {
            // Orders by ascending status; tasks with equal status are ordered by ascending id.
            return (int) (getId() - another.getId());
        } else
            return lstatus - rstatus;
    }

    /**
     * Each call adds one to the silent-install failure count; it never resets it.
     */
    public void setSlientInstallFail() {
        slientInstallFail++;
    }

    public int getSlientInstallFail() {
        return slientInstallFail;
    }

    public void setIsUpgrade(boolean upgrade) {
        this.upgrade = upgrade;
    }

    public boolean isUpgrade() {
        return upgrade;
    }

    /**
     * Both collections are created here because the listener methods lock on the set and the extra
     * methods use the JSON object without null checks.
     */
    public DownloadModel() {
        super();
        listeners = new HashSet<DownloadChangedListener>();
        extras = new JSONObject();
    }

    /**
     * Returns null when the key is absent or the read fails. The cast is unchecked, so a value of
     * the wrong type fails only where the caller uses the result.
     */
    public <T> T getExtra(String key) {
        if (extras.has(key)) {
            try {
                return (T) extras.get(key);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public JSONObject getExtras() {
        return extras;
    }

    /**
     * Replaces the whole extras object with the parsed content and discards any earlier keys.
     */
    protected void setExtras(String content) {
        extras = JSONUtils.parseJSONObjectFromString(content);
    }

    /**
     * Holds this model's lock and delegates with saving turned on; the three-argument overload
     * takes no lock.
     */
    synchronized public <T> void putExtra(String key, T value) {
        putExtra(key, value, true);
    }

    /**
     * With async set, the whole model is saved after the put, even if the put failed; with it
     * cleared, the change stays in memory only.
     */
    public <T> void putExtra(String key, T value, boolean async) {
        try {
            extras.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (async) {
            DownloadInfoHelper.updateInfo(this);
        }
    }

    public void setAutoInstall(boolean autoInstall) {
        this.autoInstall = autoInstall;
    }

    public boolean getAutoInstall() {
        return autoInstall;
    }

    @Deprecated
    public String getHost() {
        return host;
    }

    @Deprecated
    public void setHost(String host) {
        this.host = host;
    }
}
