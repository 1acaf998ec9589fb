/*
 * Extends the silent installer so that a downloaded patch is first merged with the currently
 * installed APK into a full APK, which then goes through the normal root or system install.
 * onPreInstall runs on the io thread started by SlientInstaller.install and emits IsPatch and
 * Success around the merge. onNext maps those two codes onto the model status. mergePatch writes
 * the merged file beside the patch, deletes the patch and points the model at the merged file.
 */
package com.m4399.download.install;

import com.m4399.download.DownloadModel;
import com.m4399.download.DownloadStatus;
import com.m4399.download.constance.Constants;
import com.m4399.download.utils.DownloadUtils;
import com.m4399.framework.helpers.ApkInstallHelper;
import com.m4399.framework.helpers.AppNativeHelper;
import com.m4399.framework.utils.FileUtils;

import java.io.File;

import rx.Subscriber;

/**
 * 补丁安装者。
 *
 */
public class PatchInstaller extends SlientInstaller {

    protected PatchInstaller(DownloadModel downloadModel) {
        super(downloadModel);
    }

    @Override
    protected void onPreInstall(Subscriber<? super Integer> subscriber) {
        // 合并补丁和应用文件，该过程需要等待
        if (mDownloadModel.isPatch()) {
            // 开始合并补丁
            subscriber.onNext(DownloadStatus.IsPatch);
            // 合并补丁
            mergeInstalledPatch(mDownloadModel);
            // 合并补丁结束
            subscriber.onNext(DownloadStatus.Success);
            // 合并失败时，模型仍指向补丁文件，不能继续安装
            if (mDownloadModel.isPatch()) {
                isInstall = false;
                return;
            }
        }
        // Once the merge succeeds the model is no longer a patch, so the base step runs and emits
        // IsInstalling if this is a root install.
        super.onPreInstall(subscriber);
    }

    /**
     * Success and IsPatch are handled here first, so they never reach the base class's fallback
     * branch for root status codes.
     */
    @Override
    protected void onNext(Integer status) {
        // 对于特殊的状态，需要特殊处理
        switch (status) {
            // 安装补丁合并结束
            case DownloadStatus.Success:
                mDownloadModel.setStatus(DownloadStatus.Success);
                break;
            // 安装补丁合并开始
            case DownloadStatus.IsPatch:
                mDownloadModel.setStatus(DownloadStatus.IsPatch);
                break;
            default:
                super.onNext(status);
                break;
        }
    }

    /**
     * 合并补丁。
     *
     * @param downloadModel
     */
    private void mergeInstalledPatch(DownloadModel downloadModel) {
        // The boolean result of mergePatch is ignored here; onPreInstall detects success only by
        // the model's patch flag having been cleared.
        if (downloadModel.isPatch()) {
            mergePatch(ApkInstallHelper.getInstalledAppFile(downloadModel.getPackageName()), downloadModel);
        }
    }

    /**
     * 合并补丁和应用文件。
     *
     * @param oldFile       本地应用文件
     * @param downloadModel 补丁安装模型
     * @return 是否合并成功
     */
    public static boolean mergePatch(File oldFile, DownloadModel downloadModel) {
        if (oldFile == null || !oldFile.exists()) {
            return false;
        }
        // 保护当前应用文件
        oldFile.setReadOnly();
        // 取到文件名字
        String patchPath = downloadModel.getFileName();
        // Example: a patch at /x/dl/game-patch.apk gives url /x/dl/game.apk, then newFilePath
        // /x/dl, fileName game and extend apk. Every occurrence of the marker is removed, not just
        // the last one.
        String url = patchPath.replace(Constants.PATCH, "");
        // 解析替换名字
        String newFilePath = "";
        String fileName = "";
        String extend = "";
        int fileIndex = url.lastIndexOf('/');
        // When the path has no '/', the directory and the name both stay empty.
        if (fileIndex > -1) {
            newFilePath = url.substring(0, fileIndex);
            fileName = url.substring(fileIndex + 1);
        }
        // 解析扩展名
        int extendIndex = fileName.lastIndexOf('.');
        // When the name has no '.', the whole name is kept and the extension stays empty.
        if (extendIndex > -1 && extendIndex < fileName.length()) {
            extend = fileName.substring(extendIndex + 1);
            fileName = fileName.substring(0, extendIndex);
        }
        // 拼装路径，并在路径存在时，重命名
        String newFile = DownloadUtils.bulidFileNameAndCheckExist(newFilePath, fileName, extend);
        // A return of 0 from applyPatch means success. On any other value the patch file and the
        // model are left untouched and false is returned.
        if (AppNativeHelper.applyPatch(oldFile.getPath(), patchPath, newFile) == 0) {
            FileUtils.deleteFile(patchPath);
            downloadModel.setFileName(newFile);
            downloadModel.setIsPatch(false);
            return true;
        }
        return false;
    }
}
