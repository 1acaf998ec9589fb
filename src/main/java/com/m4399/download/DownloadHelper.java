/*
 * Gates, starts and reports app downloads. prepareDownload runs the checks in order: system
 * version, network, storage, then the listener's own onPrepare. It stops at the first refusal and
 * ends in onStartDownload or onCancelDownload. doDownload resumes, reuses or recreates the
 * DownloadManager task for a package. onDownloadStatusChanged turns a package's stored status and
 * install state into one UI callback.
 */
package com.m4399.download;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.m4399.framework.config.Config;
import com.m4399.framework.config.SysConfigKey;
import com.m4399.framework.helpers.ApkInstallHelper;
import com.m4399.framework.manager.network.NetworkStatusManager;
import com.m4399.framework.manager.storage.StorageManager;
import com.m4399.framework.manager.storage.StorageVolume;
import com.m4399.framework.rxbus.RxBus;

import java.io.File;

public class DownloadHelper {

    public static boolean isMobileNetDownload = false;

    /**
     * On wifi the result is true; off wifi confirmMobileNet decides, and without a listener the
     * download is refused.
     */
    public static boolean checkMobileNet(Context context, OnPrepareListener listener) {
        boolean canDownload = true;
        if (!NetworkStatusManager.checkIsWifi()) {
            if (listener != null) {
                canDownload = listener.confirmMobileNet(context);
            } else {
                canDownload = false;
            }
        }
        return canDownload;
    }

    /**
     * 检测可用存储空间,优先区分内外存储空间
     * @param listener
     * @return storageAllotInfo 内外存可用大小
     */
    public static StorageVolume checkStorage(OnPrepareListener listener) {
        long threshold = listener.getDownloadSize();
        // Asks for twice the download size plus the space already held by running tasks on that
        // storage: a 50 MB package with 30 MB allotted there is checked against 130 MB.
        long requiredSize = 2 * threshold;
        // 已分配的空间
        RunningTaskStorage runningTaskStorage = DownloadManager.getInstance().getRunningTaskAllocMemory();
        // 是否优先检查内部存储，如不是，则优先检查外部存储空间
        boolean priorityInternalStorage  = (int) Config.getValue(SysConfigKey.STORAGE_PRIORITY) == 0;
        StorageVolume storageInfo;
        // When STORAGE_PRIORITY is 0, type 1 is tried before type 2, and otherwise type 2 goes
        // first. The second type is tried only when the first returns null.
        if (priorityInternalStorage) {
            storageInfo = StorageManager.getStorageFreeSpace(1, requiredSize + runningTaskStorage.getIntSDcardMemory());
            if (storageInfo == null) {
                storageInfo = StorageManager.getStorageFreeSpace(2, requiredSize + runningTaskStorage.getExtSDcardMemory());
            }
        } else {
            storageInfo = StorageManager.getStorageFreeSpace(2, requiredSize+ runningTaskStorage.getExtSDcardMemory());
            if (storageInfo == null) {
                storageInfo = StorageManager.getStorageFreeSpace(1, requiredSize + runningTaskStorage.getIntSDcardMemory());
            }
        }
        // Type 0, sized with the app-cache allotment, is the last fallback, and if it also returns
        // null the result is null.
        if (storageInfo == null) {
            storageInfo = StorageManager.getStorageFreeSpace(0, requiredSize + runningTaskStorage.getAppCacheMemory());
        }
        return storageInfo;
    }

    /**
     * 检测可用存储空间,优先区分内外存储空间
     * @param context
     * @param listener
     * @return
     */
    public static boolean checkStorage(Context context, OnPrepareListener listener) {
        // -1 means no storage was confirmed. The value from confirmStorage is saved on the
        // listener, and any other value lets the download go on.
        int storageType = -1;
        StorageVolume storageInfo = checkStorage(listener);
        if (listener != null) {
            storageType = listener.confirmStorage(context, storageInfo);
        }
        listener.setStorageType(storageType);
        return storageType != -1;
    }

    /**
     * 检测可用存储空间/安装环境/是否wifi
     *
     * @param context
     * @param listener
     */
    public static void prepareDownload(Context context, OnPrepareListener listener) {
        // Each step runs only if the one before passed, so a refusal skips the rest. A null
        // context or listener returns without calling either end callback.
        if (context == null || listener == null) {
            return;
        }
        boolean canDownload = true;
        // The model must be an IAppDownloadModel. confirmRunVersion is asked only when the app
        // needs a newer SDK than the device has.
        if (((IAppDownloadModel) listener.getDownloadModel()).getRunVersionCode() > android.os.Build.VERSION.SDK_INT) {
            canDownload = listener.confirmRunVersion(context);
        }
        if (canDownload) {//网络问题
            canDownload = checkMobileNet(context, listener);
        }
        if (canDownload) {//空间问题
            canDownload = checkStorage(context,listener);
        }
        //下载前的准备工作
        if(canDownload) {
            canDownload = listener.onPrepare(context);
        }
        if(canDownload) {
            listener.onStartDownload();
        } else {
            listener.onCancelDownload();
        }
    }

    /**
     * Calls exactly one listener callback for the package, and none for a null listener or an
     * empty package name.
     */
    public static void onDownloadStatusChanged(String packageName, IDownloadUIChangedListener listener) {
        if (listener == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        DownloadModel downloadModel = DownloadManager.getInstance().getDownloadInfo(packageName);
        boolean isInstalled = ApkInstallHelper.checkInstalled(packageName);
        // With no record, an installed package gives onInstalled and any other gives onCancel, and
        // both receive null.
        if (isInstalled && downloadModel == null) {// 已安装且下载记录不存在
            listener.onInstalled(downloadModel);
        } else {
            if (downloadModel != null) {
                switch (downloadModel.getStatus()) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                    case 7:
                    case 12:
                        listener.onRunning(downloadModel);
                        break;
                    case 4:
                        // Status 4 is a success for an upgrade or an uninstalled package.
                        // Otherwise it is reported as installed, and the status becomes
                        // InstalledAndNoFile or Installed, depending on whether the file exists.
                        if (downloadModel.isUpgrade() || !isInstalled) {
                            listener.onSuccess(downloadModel);
                        } else {
                            listener.onInstalled(downloadModel);
                            if (TextUtils.isEmpty(downloadModel.getFileName())
                                    || !new File(downloadModel.getFileName()).exists()) {
                                downloadModel.setStatus(DownloadStatus.InstalledAndNoFile);
                            } else {
                                downloadModel.setStatus(DownloadStatus.Installed);
                            }
                        }
                        break;
                    case 5:
                        // Status 5 reports installed first; otherwise it reports success only if
                        // the file is still there, and cancel if not.
                        if (isInstalled) {
                            listener.onInstalled(downloadModel);
                        } else {
                            if (downloadModel.getFileName() == null || !new File(downloadModel.getFileName()).exists()) {
                                listener.onCancel(downloadModel);
                            } else {
                                listener.onSuccess(downloadModel);
                            }
                        }
                        break;
                    case 6:
                        listener.onCancel(downloadModel);
                        break;
                    case 8:
                        listener.onFileMd5Error(downloadModel);
                        break;
                    case 10:
                        listener.onSuccess(downloadModel);
                        break;
                    case 11:
                        if (isInstalled) {
                            listener.onInstalled(downloadModel);
                        } else {
                            listener.onCancel(downloadModel);
                        }
                        break;
                    case 14: // Patch UI to download ppk
                        listener.onUnpackPPKReady(downloadModel);
                        break;
                    case 15:  // decrypting
                        listener.onUnpackPPKing(downloadModel);
                        break;
                    case 16:     // decrypt fail
                        listener.onUnpackPPKFail(downloadModel);
                        break;
                    case 17:                // 安装中
                        listener.onInstalling(downloadModel);
                        break;
                    case 18:                  // 合包中
                        listener.onPatching(downloadModel);
                        break;
                    // Statuses with no case, such as 9 and 13, end up here.
                    default:
                        listener.onFailure(downloadModel);
                        break;
                }
            } else {
                listener.onCancel(downloadModel);
            }
        }
    }

    /**
     * Same as the four-argument form, without the icon animation.
     */
    public static DownloadModel doDownload(Context context, OnPrepareListener listener) {
        return doDownload(context, listener, null, null);
    }

    /**
     * 加入下载队列，已有相同地址的未完成任务则继续下载，
     * 已完成但文件丢失的任务会被取消并重新下载
     *
     * @param context
     * @param listener
     * @param fromView
     * @param animView
     */
    public static synchronized DownloadModel doDownload(Context context, OnPrepareListener listener, View fromView, Rect animView) {
        // The method is static synchronized, so concurrent calls are serialized on
        // DownloadHelper.class. It returns null when the listener, its model or its URL is
        // missing.
        if (listener == null)
            return null;
        IDownloadModel downloadModel = listener.getDownloadModel();
        if (downloadModel == null)
            return null;
        String downloadUrl = downloadModel.getDownloadUrl();
        if (TextUtils.isEmpty(downloadUrl))
            return null;
        // The icon animation runs only when a context and both views are given, and it runs before
        // the task is looked up.
        if (context != null && fromView != null && animView != null) {
            listener.runIconMoveWithAnim(context, fromView, animView);
        }
        String packageName = downloadModel.getPackageName();
        DownloadModel download = DownloadManager.getInstance().getDownloadInfo(packageName);
        // A record for the same package with a different URL is not cancelled here; a new task is
        // simply created.
        if (download != null && download.getDownloadUrl().equals(downloadUrl)) {
            //继续下载
            if (download.getStatus() != DownloadStatus.Success
                    && download.getStatus() != DownloadStatus.Installed
                    && download.getStatus() != DownloadStatus.InstalledAndNoFile) {
                DownloadManager.getInstance().resumeDownload(download);
                return download;
            }
            // A finished task whose file still exists is returned unchanged, with no new task or
            // event.
            if (new File(download.getFileName()).exists()) {
                return download;
            }
            DownloadManager.getInstance().cancelDownload(download);
        }
        //重新下载更新
        DownloadModel downloadInfo = DownloadInfoHelper.createDownloadTask(downloadModel, listener);
        DownloadManager.getInstance().addDownloadTask(downloadInfo);
        RxBus.get().post("tag.download.begin", downloadInfo);
        return downloadInfo;
    }
}
