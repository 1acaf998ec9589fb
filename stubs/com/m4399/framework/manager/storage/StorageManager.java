package com.m4399.framework.manager.storage;

import android.content.Context;

import com.m4399.framework.BaseApplication;

import java.io.File;

/**
 * Stands in for the host's framework: the app's folders and the device's storage volumes.
 */
public class StorageManager {

    /** The app's folder on shared storage, or in its own files when there is none. */
    public static String getAppPath() {
        Context context = BaseApplication.getApplication();
        File folder = context.getExternalFilesDir(null);
        return (folder != null ? folder : context.getFilesDir()).getAbsolutePath();
    }

    public static String getAppCachePath() {
        return BaseApplication.getApplication().getCacheDir().getAbsolutePath();
    }

    /** The volume of the type (see {@link StorageVolume}), or null when the device has none. */
    public static StorageVolume getStoragVolume(int type) {
        Context context = BaseApplication.getApplication();
        File path = null;
        if (type == 0) {
            path = context.getCacheDir();
        } else {
            File[] folders = context.getExternalFilesDirs(null);
            if (folders.length >= type) {
                path = folders[type - 1];
            }
        }
        return path == null ? null : new StorageVolume(type, path);
    }

    /** The volume of the type when it has the given bytes free, else null. */
    public static StorageVolume getStorageFreeSpace(int type, long size) {
        StorageVolume volume = getStoragVolume(type);
        return volume != null && volume.checkIsAvalible(size) ? volume : null;
    }

    /**
     * Makes the folder folderName in basePath, with its parents, and gives its path.
     */
    public static String createLivestrongPath(String basePath, String folderName, int mode) {
        File folder = new File(basePath, folderName);
        folder.mkdirs();
        return folder.getAbsolutePath();
    }
}
