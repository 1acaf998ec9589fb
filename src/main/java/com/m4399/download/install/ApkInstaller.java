/*
 * Base class for installers of a downloaded APK. The default install() takes the model's file
 * path, hands it to the system package installer and then records install info through
 * DownloadInfoHelper. The static helpers choose a route by path: files under this app's private
 * data directory go through chmodAppCacheFile first, and other paths go straight to an ACTION_VIEW
 * intent.
 */
package com.m4399.download.install;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.m4399.download.DownloadInfoHelper;
import com.m4399.download.DownloadModel;
import com.m4399.framework.BaseApplication;
import com.m4399.framework.manager.intall.AutoInstallManager;
import com.m4399.framework.utils.FileUtils;

import java.io.File;

public abstract class ApkInstaller {

    protected DownloadModel mDownloadModel;

    protected ApkInstaller(DownloadModel downloadModel) {
        mDownloadModel = downloadModel;
    }

    /**
     * 该方法用于安装apk，在子类中可以复写，以改变安装的逻辑
     */
    public void install() {
        String path = getApkFilePath();
        installAllApk(path);
        // 存储APP安装信息
        DownloadInfoHelper.updateInfo(mDownloadModel);
    }

    /**
     * 返回待安装的apk文件路径
     */
    protected String getApkFilePath() {
        return mDownloadModel.getFileName();
    }

    /**
     * 安装apk。
     *
     * @param path apk路径
     */
    public static void installAllApk(String path) {
        // Precondition: path must be non-null, because contains is called on it directly. For
        // example, a path under data/data/<this package>/cache takes the cache route.
        if (path.contains("data/data/" + BaseApplication.getApplication().getPackageName())) {
            installCacheApk(path);
        } else {
            installApk(path);
        }
    }

    /**
     * 安装本应用缓存目录下的apk。
     *
     * @param path apk路径
     */
    public static void installCacheApk(String path) {
        File file = new File(path);
        FileUtils.chmodAppCacheFile(file);
        installApk(file);
    }

    /**
     * 安装其他应用的apk。
     *
     * @param path apk路径
     */
    public static void installApk(String path) {
        if (!TextUtils.isEmpty(path)) {
            installApk(new File(path));
        }
    }

    /**
     * 安装apk。
     *
     * @param file apk文件
     */
    public static void installApk(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // AutoInstallManager is told the file's absolute path before the installer activity
        // starts.
        AutoInstallManager.getInstance().onInstallBefore(BaseApplication.getApplication(), file.getAbsolutePath());
        Intent install = new Intent();
        install.setAction(Intent.ACTION_VIEW);
        // NEW_TASK is required because the activity is started from the application context rather
        // than from an Activity.
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        BaseApplication.getApplication().startActivity(install);
    }
}
