/*
 * Lists the shared storage volumes the app can reach and picks a writable one. getStorages derives
 * each volume's root from the app's external files dir on it and records whether it is removable,
 * its total size and its usable space. selectPath then returns the first root, in that order,
 * whose directory can be written.
 */
package com.m4399.stat.report;

import android.content.Context;
import android.os.Environment;

import com.m4399.stat.model.StorageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class StorageUtils {

    /**
     * The mounted shared storages, primary first, each by its root path.
     */
    public static List<StorageInfo> getStorages(Context context) {
        List<StorageInfo> storages = new ArrayList<>();
        // getExternalFilesDirs lists the primary volume first and has null entries for volumes
        // that are not available; those are skipped.
        for (File dir : context.getExternalFilesDirs(null)) {
            if (dir == null) {
                continue;
            }
            // the app's dir is <root>/Android/data/<package>/files
            String path = dir.getAbsolutePath();
            int end = path.indexOf("/Android/data/");
            StorageInfo storage = new StorageInfo();
            // For example, /storage/emulated/0/Android/data/x/files gives /storage/emulated/0. A
            // path without the marker, or one that starts with it, is kept whole.
            storage.setPath(end > 0 ? path.substring(0, end) : path);
            storage.setRemovable(Environment.isExternalStorageRemovable(dir));
            // Both sizes are in bytes and describe the filesystem that holds the files dir.
            storage.setTotalBytes(dir.getTotalSpace());
            storage.setAvailableBytes(dir.getUsableSpace());
            storages.add(storage);
        }
        return storages;
    }

    /** The first storage that can be written, or null. */
    public static String selectPath(List<StorageInfo> storages) {
        for (StorageInfo storage : storages) {
            // Tests the volume root, not the app dir, so a root without write permission is passed
            // over even if the app dir on it is writable.
            if (new File(storage.getPath()).canWrite()) {
                return storage.getPath();
            }
        }
        return null;
    }
}
