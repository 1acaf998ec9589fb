/*
 * Unpacks a downloaded package archive as the pre-install step of PatchInstaller. onPreInstall
 * reads the PackInfo and fails early if it is missing or empty. Otherwise it sets the model's
 * total bytes to the unpacked size and calls extractFiles. extractFiles writes .obb entries into
 * the obb directory and every other file entry into a temp folder beside the archive, tracking
 * progress on the model. The extracted .apk path becomes the model's file name and is what
 * getApkFilePath returns, so the following install works on the APK. Statuses go through the
 * subscriber, and onNext stores the unpacking ones on the model directly.
 */
package com.m4399.download.install.ppk;

import android.text.TextUtils;

import com.m4399.download.DownloadModel;
import com.m4399.download.DownloadStatus;
import com.m4399.download.install.PatchInstaller;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import rx.Subscriber;

public class PPkInstaller extends PatchInstaller {
    /**
     * Set during extraction to the target of the last .apk entry; it stays null until one is
     * written.
     */
    private String apkPath;

    public PPkInstaller(DownloadModel model) {
        super(model);
    }

    @Override
    protected String getApkFilePath() {
        return apkPath;
    }

    @Override
    protected void onNext(Integer integer) {
        // These four statuses are only recorded on the model; every other value goes to the
        // superclass handling.
        switch (integer) {
            case DownloadStatus.Success:
            case DownloadStatus.UnpackPPKReady:
            case DownloadStatus.UnpackPPKing:
            case DownloadStatus.UnpackPPKFail:
                mDownloadModel.setStatus(integer);
                break;
            default:
                super.onNext(integer);
                break;
        }
    }

    @Override
    protected void onPreInstall(Subscriber<? super Integer> subscriber) {
        // Progress restarts at zero, and the total is replaced below by the unpacked size, so both
        // counters track extraction.
        mDownloadModel.setCurrentBytes(0);
        subscriber.onNext(DownloadStatus.UnpackPPKReady);
        PackInfo paser = PPKHelper.paser(mDownloadModel.getFileName());
        // An empty PackInfo means the unpacked size is zero or the obb path is blank; either one
        // stops unpacking here.
        if (paser == null || paser.isEmpty()) {
            isInstall = false;
            subscriber.onNext(DownloadStatus.UnpackPPKFail);
        } else {
            mDownloadModel.setTotalBytes(paser.getUpzipSize());
            extractFiles(subscriber, paser);
        }
    }

    private void extractFiles(Subscriber<? super Integer> subscriber, PackInfo paser) {
        ZipInputStream zis = null;
        BufferedOutputStream bos = null;
        long upzipSize = paser.getUpzipSize();
        long currentBytes = 0;
        byte[] buffer = new byte[4096];
        int len = 0;
        String filePath = mDownloadModel.getFileName();
        File file = new File(filePath);
        // Non-obb entries land in a folder named temp next to the downloaded archive and keep
        // their inner paths.
        String baseTarget = file.getParent() + File.separator + "temp";
        subscriber.onNext(DownloadStatus.UnpackPPKing);
        try {
            FileInputStream fis = new FileInputStream(filePath);
            zis = new ZipInputStream(new BufferedInputStream(fis));
            ZipEntry ze = null;
            while ((ze = zis.getNextEntry()) != null) {
                if (ze.isDirectory()) {
                    continue;
                }
                String target;
                String targetDir;
                if (ze.getName().endsWith(".obb")) {
                    targetDir = paser.getObbPath();
                } else {
                    targetDir = baseTarget;
                }
                target = targetDir + File.separator + ze.getName();
                // An entry such as ../x that resolves outside its target folder raises
                // IOException, which the catch below turns into UnpackPPKFail.
                if (!isInsideDir(targetDir, new File(target))) {
                    throw new IOException("zip entry outside of target dir: " + ze.getName());
                }
                if (target.endsWith(".apk")) {
                    apkPath = target;
                }
                // The target's parent folder, taken up to the last separator, is created before
                // the file is opened.
                String fileName = target.substring(0, target.lastIndexOf(File.separator));
                File dir = new File(fileName);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File targetFile = new File(target);
                if (targetFile.exists()) {
                    targetFile.delete();
                }
                bos = new BufferedOutputStream(new FileOutputStream(targetFile));
                while ((len = zis.read(buffer, 0, 4096)) != -1) {
                    bos.write(buffer, 0, len);
                    // Progress is pinned to the total once it is reached, so it can run at most
                    // one chunk past it. With a total of 10000 and 4096-byte reads, it shows 4096,
                    // 8192, 12288 and then 10000.
                    if (currentBytes >= upzipSize) {
                        currentBytes = upzipSize;
                    } else {
                        currentBytes += len;
                    }
                    mDownloadModel.setCurrentBytes(currentBytes);
                }
                bos.flush();
            }
            // The model switches to the extracted file and the package MIME type only when an .apk
            // was extracted.
            if (!TextUtils.isEmpty(apkPath)) {
                mDownloadModel.setFileName(apkPath);
                mDownloadModel.setMimeType("application/vnd.android.package-archive");
            }
            // Which of the two codes is sent depends only on isRootInstall.
            subscriber.onNext(isRootInstall ? 17 : 4);
        } catch (IOException e) {
            e.printStackTrace();
            isInstall = false;
            subscriber.onNext(DownloadStatus.UnpackPPKFail);
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
                if (zis != null) {
                    zis.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Compares canonical paths, so .. segments and links are resolved first. The appended
     * separator keeps /a/temp2/f from counting as inside /a/temp.
     */
    private static boolean isInsideDir(String baseDir, File target) throws IOException {
        String basePath = new File(baseDir).getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
    }
}
