/*
 * Builds a parcelable description of a video file on top of PhotoFileModel, adding resolution,
 * duration, size, frame rate, bit rate and an in-app-capture flag. The Parcel constructor and
 * writeToParcel must stay in step, since each reads or writes fields in one fixed order.
 * formatFileName can rename a .vf file to .mp4 and updates filePath. fillVideoFileInfo then fills
 * fields still empty or zero, first reading frame rate with MediaExtractor and then reading the
 * rest with MediaMetadataRetriever and the file system.
 */
package com.m4399.gamecenter.plugin.main.models.videoalbum;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.m4399.gamecenter.plugin.main.models.photoalbum.PhotoFileModel;

import java.io.File;
import java.io.IOException;

public class VideoFileModel extends PhotoFileModel implements Parcelable {
    public String mResolution;//分辨率
    public long mDuration;//时长 (毫秒）
    public long mSize;//大小

    public float mFrameRate;//帧率
    public long mBitRate;//比特率
    public boolean isTakenByGameCenter = false;//是否是直接由我们的app内部拍摄

    /**
     * Reads in exactly the order writeToParcel writes: the parent's part, then the six video
     * fields, then id, filePath, mimeType, title and date; changing one side alone shifts every
     * later read.
     */
    protected VideoFileModel(Parcel in) {
        super(in);
        mResolution = in.readString();
        mDuration = in.readLong();
        mSize = in.readLong();
        mFrameRate = in.readFloat();
        mBitRate = in.readLong();
        // The boolean travels as one byte, 1 for true and 0 for false.
        isTakenByGameCenter = in.readByte() != 0;

        id = in.readString();
        filePath = in.readString();
        mimeType = in.readString();
        title = in.readString();
        date = in.readLong();
    }

    public static final Creator<VideoFileModel> CREATOR = new Creator<VideoFileModel>() {
        @Override
        public VideoFileModel createFromParcel(Parcel in) {
            return new VideoFileModel(in);
        }

        @Override
        public VideoFileModel[] newArray(int size) {
            return new VideoFileModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mResolution);
        dest.writeLong(mDuration);
        dest.writeLong(mSize);
        dest.writeFloat(mFrameRate);
        dest.writeLong(mBitRate);
        dest.writeByte((byte) (isTakenByGameCenter ? 1 : 0));


        dest.writeString(id);
        dest.writeString(filePath);
        dest.writeString(mimeType);
        dest.writeString(title);
        dest.writeLong(date);
    }

    /**
     * Empty resolution and zero numbers mean "not known yet": fillVideoFileInfo fills resolution,
     * duration and size only while they are still empty or zero, and uses a zero frame rate to
     * trigger its fallback.
     */
    public VideoFileModel() {
        mResolution = "";
        mDuration = 0;
        mSize = 0;
        mFrameRate = 0;
        mBitRate = 0;
    }
    public VideoFileModel(String filePath) {
        super(filePath);
    }

    public VideoFileModel(String id, String filePath, String mimeType, String title, long date, String resolution, long duration, long size) {
        super(id, filePath, mimeType, title, date);
        this.mResolution = resolution;
        this.mDuration = duration;
        this.mSize = size;
    }

    /**
     * 格式化视频文件格式
     *
     * 将vf格式后缀改成mp4
     *
     * @return 是否发生格式修改
     */
    public boolean formatFileName() {
        boolean isRenameSucess = false;
        // Only paths ending in .vf are renamed; replaceAll takes a regex, so every ".vf" in the
        // path is rewritten, e.g. "clip.vf" becomes "clip.mp4".
        if (filePath.endsWith(".vf")) {
            File file = new File(filePath);
            // filePath is changed before the rename runs, so it holds the .mp4 name even when
            // renameTo returns false.
            filePath = filePath.replaceAll("\\.vf", ".mp4");
            isRenameSucess = file.renameTo(new File(filePath));
        }
        return isRenameSucess;
    }

    /**
     * 获取视频文件信息
     */
    public void fillVideoFileInfo() throws Exception {

        // Returns without touching any field when isLegal() is false.
        if (!isLegal())
            return;

        // MediaExtractor is only used from API 16 up; on older devices the frame rate can only
        // come from the retriever fallback below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            MediaExtractor mediaExtractor = new MediaExtractor();
            try {
                mediaExtractor.setDataSource(filePath);
                int numTracks = mediaExtractor.getTrackCount();
                for (int i = 0; i < numTracks; ++i) {
                    MediaFormat format = mediaExtractor.getTrackFormat(i);
                    String mime = format.getString(MediaFormat.KEY_MIME);
                    // Each video track that has a frame-rate key overwrites mFrameRate, so the
                    // last such track wins; the value is read as an int and widened to float.
                    if (mime.startsWith("video/")) {
                        if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                            mFrameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Released in finally so the extractor is freed whether reading succeeded or not.
                mediaExtractor.release();
            }
        }

        try {
            MediaMetadataRetriever metadata = new MediaMetadataRetriever();
            metadata.setDataSource(filePath);
            // Capture frame rate is read only when the extractor left the value at 0.
            if (mFrameRate == 0) {
                String frameRate = metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CAPTURE_FRAMERATE);
                if (!TextUtils.isEmpty(frameRate)) {
                    mFrameRate = Float.parseFloat(frameRate);
                }
            }
            // Bit rate is always overwritten; if the key is absent, Long.parseLong throws, and the
            // exception skips the fields below.
            mBitRate = Long.parseLong(metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));

            if (TextUtils.isEmpty(mResolution)) {
                // Builds width and height as "WxH", e.g. "1920x1080", only when no resolution was
                // given.
                mResolution = metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH) + "x" + metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            }
            if (TextUtils.isEmpty(title)) {
                title = metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            }
            // Date and size come from the file itself, not the metadata, and only when still 0.
            if (date == 0) {
                date = new File(filePath).lastModified();
            }
            if (mDuration == 0) {
                mDuration = Long.parseLong(metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            }
            if (mSize == 0) {
                mSize = new File(filePath).length();
            }
        } catch (Exception e) {
            throw e;
        }
    }

}
