package com.m4399.framework.manager.storage;

import java.io.File;

/**
 * Stands in for the host's framework: a storage volume; type 0 is the app's own cache, 1 the
 * device's shared storage, 2 a removable card.
 */
public class StorageVolume {
    private final int mType;
    private final File mPath;

    StorageVolume(int type, File path) {
        mType = type;
        mPath = path;
    }

    public int getStorageType() {
        return mType;
    }

    public long getFreeSpace() {
        return mPath.getUsableSpace();
    }

    public boolean checkIsAvalible(long size) {
        return getFreeSpace() >= size;
    }
}
