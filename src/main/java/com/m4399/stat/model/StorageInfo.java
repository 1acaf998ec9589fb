/*
 * A Parcelable value object for one storage volume: path, label, removable flag, and total and
 * available bytes. The Parcel constructor reads fields in exactly the order writeToParcel writes
 * them: path, label, removable as a byte, total, then available. Changing one order without the
 * other shifts every following field.
 */
package com.m4399.stat.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 存储空间信息
 *
 */

public class StorageInfo implements Parcelable{
    private String path;
    private long totalBytes;
    private long availableBytes;
    private String label;
    private boolean removable;

    public StorageInfo() {
    }

    protected StorageInfo(Parcel in) {
        path = in.readString();
        label = in.readString();
        // Any non-zero byte means true; writeToParcel writes 1 or 0.
        removable = (in.readByte() != 0); // read boolean
        totalBytes = in.readLong();
        availableBytes = in.readLong();
    }

    public String getPath() {
        return path;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRemovable(boolean removable) {
        this.removable = removable;
    }

    public String getLabel() {
        return label;
    }

    public void setAvailableBytes(long availableBytes) {
        this.availableBytes = availableBytes;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(label);
        dest.writeByte((byte) (removable ? 1 : 0)); // write boolean
        dest.writeLong(totalBytes);
        dest.writeLong(availableBytes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<StorageInfo> CREATOR = new Creator<StorageInfo>() {
        @Override
        public StorageInfo createFromParcel(Parcel in) {
            return new StorageInfo(in);
        }

        @Override
        public StorageInfo[] newArray(int size) {
            return new StorageInfo[size];
        }
    };
}
