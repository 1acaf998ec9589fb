/*
 * Describes one recorded video segment on disk: its start and end timestamps, its duration in
 * milliseconds, its file path and its size in bytes. A segment can be built from a VideoFileModel,
 * sent between components as a Parcelable, checked for an existing file, deleted, and have its
 * duration re-read from the file's metadata. VideoRecordModel groups these segments and keeps its
 * running total from getDuration.
 */
package com.m4399.gamecenter.plugin.main.models.zone;

import android.media.MediaMetadataRetriever;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.m4399.gamecenter.plugin.main.models.videoalbum.VideoFileModel;

import java.io.File;

public class VideoRecordFragmentModel implements Parcelable {
    private long startTs;//起始时间戳
    private long endTs;//结束时间戳
    private long duration;//片段时长 毫秒
    private String path;//文件保存地址
    private long fileSize;//大小 byte

    /**
     * endTs is derived as date plus duration; a file dated 1000 with duration 4000 gives startTs
     * 1000 and endTs 5000. endTs is not recomputed when fixDuration later changes duration.
     */
    public VideoRecordFragmentModel(VideoFileModel model) {
        this.path = model.filePath;
        this.duration = model.mDuration;
        this.fileSize = model.mSize;
        this.startTs = model.date;
        this.endTs = model.date + duration;
    }

    /**
     * path starts as the empty string, so isLegal returns false and delete does nothing on a fresh
     * segment.
     */
    public VideoRecordFragmentModel() {
        startTs = 0;
        endTs = 0;
        duration = 0;
        path = "";
        fileSize = 0;
    }

    public long getStartTs() {
        return startTs;
    }

    public void setStartTs(long startTs) {
        this.startTs = startTs;
    }

    public long getEndTs() {
        return endTs;
    }

    public void setEndTs(long endTs) {
        this.endTs = endTs;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Removes the file only when isLegal finds it; the boolean from File.delete is ignored, so a
     * failed delete goes unreported.
     */
    public void delete() {
        if (isLegal()) {
            new File(path).delete();
        }
    }

    public boolean isLegal() {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in a fixed order that the Parcel constructor reads back in that same order;
     * adding a field means changing both places together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.startTs);
        dest.writeLong(this.endTs);
        dest.writeLong(this.duration);
        dest.writeString(this.path);
        dest.writeLong(this.fileSize);
    }

    protected VideoRecordFragmentModel(Parcel in) {
        this.startTs = in.readLong();
        this.endTs = in.readLong();
        this.duration = in.readLong();
        this.path = in.readString();
        this.fileSize = in.readLong();
    }

    public static final Parcelable.Creator<VideoRecordFragmentModel> CREATOR = new Parcelable.Creator<VideoRecordFragmentModel>() {
        @Override
        public VideoRecordFragmentModel createFromParcel(Parcel source) {
            return new VideoRecordFragmentModel(source);
        }

        @Override
        public VideoRecordFragmentModel[] newArray(int size) {
            return new VideoRecordFragmentModel[size];
        }
    };

    /**
     * 修复录制文件时长
     */
    public void fixDuration(){
        // Reads the duration from the file's own metadata and replaces the value stored at
        // construction. METADATA_KEY_DURATION is given in milliseconds, which matches the field's
        // unit. Long.parseLong throws if the extracted string is null or not a number.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(path);
        duration = Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
    }
}
