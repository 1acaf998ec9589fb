/*
 * Parses the extension object attached to a zone post: a topic id, a game_top flag, an optional
 * place block and an optional video block. It carries these across components as a Parcelable.
 * Video orientation is checked against ZoneDraftModel's landscape constant, so the two classes
 * share one screen code. isEmpty always returns false and clear changes no field.
 */
package com.m4399.gamecenter.plugin.main.models.zone;

import android.os.Parcel;
import android.os.Parcelable;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class ZoneExtModel extends ServerModel implements Parcelable{

    private int mTopicId;

    private boolean mGameTop;

    private String mLocation;
    private String mLocationId;
    private String mLocationName;

    private String mVideoUrl;
    private int mVideoSource;
    private int mVideoScreen;
    private int mVideoState;
    private int mVideoDuration;

    public int getTopicId() {
        return mTopicId;
    }

    public boolean gameTop() {
        return mGameTop;
    }

    public String getLocation() {
        return mLocation;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public int getVideoState() {
        return mVideoState;
    }

    /**
     * True only when the screen code equals ZoneDraftModel.VIDEO_ORIENTION_IS_LANDSCAP (2); a
     * screen of 0 or 1 gives false.
     */
    public boolean isVideiHorizontal() {
        return mVideoScreen == ZoneDraftModel.VIDEO_ORIENTION_IS_LANDSCAP;
    }

    public int getVideoDuration() {
        return mVideoDuration;
    }

    public void parse(JSONObject jsonObject) {
        mTopicId = JSONUtils.getInt("topicId", jsonObject);
        // Any positive game_top counts as true; 0 or a negative value gives false.
        mGameTop = JSONUtils.getInt("game_top", jsonObject) > 0 ? true : false;

        // The place and video blocks are optional; when one is absent its fields keep their
        // previous values, which are null or 0 on a new instance.
        if (jsonObject.has("place")) {
            JSONObject jsonObjectPlace = JSONUtils.getJSONObject("place", jsonObject);
            mLocationId = JSONUtils.getString("id", jsonObjectPlace);
            mLocation = JSONUtils.getString("location", jsonObjectPlace);
            mLocationName = JSONUtils.getString("show_name", jsonObjectPlace);
        }
        if (jsonObject.has("video")) {
            JSONObject jsonObjectVideo = JSONUtils.getJSONObject("video", jsonObject);
            mVideoUrl = JSONUtils.getString("url", jsonObjectVideo);
            mVideoSource = JSONUtils.getInt("source", jsonObjectVideo);
            mVideoScreen = JSONUtils.getInt("screen", jsonObjectVideo);
            mVideoState = JSONUtils.getInt("state", jsonObjectVideo);
            mVideoDuration = JSONUtils.getInt("client_duration", jsonObjectVideo);
        }

    }

    public boolean isEmpty() {
        return false;
    }

    @Override
    public void clear() {

    }


    public ZoneExtModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match the Parcel constructor. mLocationId is written before mLocation, and
     * mVideoSource travels in the parcel even though no getter exposes it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mTopicId);
        dest.writeByte(this.mGameTop ? (byte) 1 : (byte) 0);
        dest.writeString(this.mLocationId);
        dest.writeString(this.mLocation);
        dest.writeString(this.mLocationName);
        dest.writeString(this.mVideoUrl);
        dest.writeInt(this.mVideoSource);
        dest.writeInt(this.mVideoScreen);
        dest.writeInt(this.mVideoState);
        dest.writeInt(this.mVideoDuration);
    }

    protected ZoneExtModel(Parcel in) {
        this.mTopicId = in.readInt();
        this.mGameTop = in.readByte() != 0;
        this.mLocationId = in.readString();
        this.mLocation = in.readString();
        this.mLocationName = in.readString();
        this.mVideoUrl = in.readString();
        this.mVideoSource = in.readInt();
        this.mVideoScreen = in.readInt();
        this.mVideoState = in.readInt();
        this.mVideoDuration = in.readInt();
    }

    public static final Parcelable.Creator<ZoneExtModel> CREATOR = new Parcelable.Creator<ZoneExtModel>() {
        @Override
        public ZoneExtModel createFromParcel(Parcel source) {
            return new ZoneExtModel(source);
        }

        @Override
        public ZoneExtModel[] newArray(int size) {
            return new ZoneExtModel[size];
        }
    };
}
