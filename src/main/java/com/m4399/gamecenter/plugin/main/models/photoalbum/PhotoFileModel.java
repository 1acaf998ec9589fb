/*
 * Describes one image file and passes it between Android components as a Parcelable, writing and
 * reading its five fields in one fixed order. isLegal checks the stored path against the file
 * system.
 */
package com.m4399.gamecenter.plugin.main.models.photoalbum;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.File;

public class PhotoFileModel implements Parcelable {
    public String id; // 文件Id
    public String filePath; // 文件路径
    public String mimeType; // MimeType
    public String title; // 文件标题
    public long date; // 文件修改或者创建的时间

    /**
     * Starts every string as empty and the date as 0, unlike the shorter constructors, which leave
     * the strings they don't take as null.
     */
    public PhotoFileModel() {
         id= "";
         filePath= "";
         mimeType = "";
         title = "";
         date = 0;
    }

    public PhotoFileModel(String filePath) {
        this.filePath = filePath;
    }

    public PhotoFileModel(String fileId, String filePath) {
        this.id = fileId;
        this.filePath = filePath;
    }

    public PhotoFileModel(String id, String filePath, String mimeType, String title, long date) {
        this.id = id;
        this.filePath = filePath;
        this.mimeType = mimeType;
        this.title = title;
        this.date = date;
    }

    /**
     * Checks the disk on each call, so the answer changes if the file is later deleted or created.
     * A null or empty path is rejected before any file check.
     */
    public boolean isLegal() {
        return !TextUtils.isEmpty(filePath) && new File(filePath).exists();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order id, filePath, mimeType, title, date must match the Parcel constructor below,
        // or values are read back into the wrong fields.
        dest.writeString(this.id);
        dest.writeString(this.filePath);
        dest.writeString(this.mimeType);
        dest.writeString(this.title);
        dest.writeLong(this.date);
    }

    protected PhotoFileModel(Parcel in) {
        this.id = in.readString();
        this.filePath = in.readString();
        this.mimeType = in.readString();
        this.title = in.readString();
        this.date = in.readLong();
    }

    /**
     * Used by the platform to rebuild instances from a Parcel and to create arrays of them.
     */
    public static final Creator<PhotoFileModel> CREATOR = new Creator<PhotoFileModel>() {
        @Override
        public PhotoFileModel createFromParcel(Parcel source) {
            return new PhotoFileModel(source);
        }

        @Override
        public PhotoFileModel[] newArray(int size) {
            return new PhotoFileModel[size];
        }
    };
}
