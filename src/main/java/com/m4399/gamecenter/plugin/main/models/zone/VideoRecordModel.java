/*
 * Collects recorded segments into one video and keeps a segment count and a running total duration
 * in milliseconds next to the list. add appends a segment and updates both counters, while reset
 * deletes every segment file and zeroes the state. fixLastFragmentDuration re-reads the newest
 * segment's duration from its file and adjusts the total to match. The whole model, segments
 * included, can travel as a Parcelable.
 */
package com.m4399.gamecenter.plugin.main.models.zone;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class VideoRecordModel implements Parcelable {
    /**
     * Holds segments in recording order; fixLastFragmentDuration treats the last element as the
     * newest segment.
     */
    private ArrayList<VideoRecordFragmentModel> mRecordFragmentModelList;
    /**
     * Matches the list size only while segments are added through add; setCount and direct edits
     * to the list returned by getRecordFragmentModelList bypass it.
     */
    private int count;
    private long totalDuration;//总时长 毫秒
    private String timeStamp;//视频保存的时间戳

    public VideoRecordModel() {
        mRecordFragmentModelList = new ArrayList<>();
        count = 0;
        totalDuration = 0;
        timeStamp = "";
    }

    /**
     * Keeps the given list itself and sums its durations; segments of 3000 and 2000 ms give count
     * 2 and totalDuration 5000.
     */
    public VideoRecordModel(ArrayList<VideoRecordFragmentModel> list) {
        mRecordFragmentModelList = list;
        count = list.size();
        for (VideoRecordFragmentModel fragmentModel : mRecordFragmentModelList) {
            totalDuration += fragmentModel.getDuration();
        }
    }

    /**
     * 重置当前视频
     */
    public void reset() {
        // Files are deleted before the list is cleared, because the segment paths are lost once
        // the list is empty.
        delete();
        mRecordFragmentModelList.clear();
        count = 0;
        totalDuration = 0;
        timeStamp = "";
    }


    /**
     * Deletes each segment's file but keeps the list entries, so count and totalDuration still
     * describe the deleted segments unless reset follows.
     */
    public void delete() {
        if (mRecordFragmentModelList != null) {
            for (VideoRecordFragmentModel recordFragmentModel : mRecordFragmentModelList) {
                recordFragmentModel.delete();
            }
        }
    }

    public void add(VideoRecordFragmentModel model) {
        mRecordFragmentModelList.add(model);
        count++;
        totalDuration += model.getDuration();
    }

    public ArrayList<VideoRecordFragmentModel> getRecordFragmentModelList() {
        return mRecordFragmentModelList;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getTotalDuration() {
        return totalDuration;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList stores each segment through its own writeToParcel. The reading constructor
        // then passes VideoRecordFragmentModel's class loader so the segments can be rebuilt.
        dest.writeList(this.mRecordFragmentModelList);
        dest.writeInt(this.count);
        dest.writeLong(this.totalDuration);
        dest.writeString(this.timeStamp);
    }

    protected VideoRecordModel(Parcel in) {
        this.mRecordFragmentModelList = new ArrayList<VideoRecordFragmentModel>();
        in.readList(this.mRecordFragmentModelList, VideoRecordFragmentModel.class.getClassLoader());
        this.count = in.readInt();
        this.totalDuration = in.readLong();
        this.timeStamp = in.readString();
    }

    public static final Parcelable.Creator<VideoRecordModel> CREATOR = new Parcelable.Creator<VideoRecordModel>() {
        @Override
        public VideoRecordModel createFromParcel(Parcel source) {
            return new VideoRecordModel(source);
        }

        @Override
        public VideoRecordModel[] newArray(int size) {
            return new VideoRecordModel[size];
        }
    };
    /**
     * 修复最后一段录制文件的duration
     */
    public void fixLastFragmentDuration() {
        // The count > 0 guard keeps get(size() - 1) from running on an empty list.
        if (count > 0) {
            VideoRecordFragmentModel model = mRecordFragmentModelList.get(mRecordFragmentModelList.size() - 1);
            // The old duration is taken out before fixDuration and the new one added after it; a
            // total of 9000 with a last segment of 3000 that is re-read as 3200 becomes 6000 and
            // then 9200.
            totalDuration -= model.getDuration();
            model.fixDuration();
            totalDuration += model.getDuration();
        }
    }
}
