/*
 * Holds the recommendation and follow flags of a feed entry, read from its "rec" object.
 * ZoneModel's typeParse() checks isJumpRecList() before anything else, so a true flag makes the
 * entry RECOMMEND_FEED whatever its type. The other values are reached through getters, plus
 * setters for the today count and the follow state.
 */
package com.m4399.gamecenter.plugin.main.models.zone;

import android.os.Parcel;
import android.os.Parcelable;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class ZoneRecModel extends ServerModel implements Parcelable {
    private boolean mIsRec;
    private boolean mJumpRecList;
    private int mRecListMaxId;
    private int mRecNumToday;
    private boolean mFollowHe;
    private boolean mShowFollowBtn;

    public boolean isRec() {
        return this.mIsRec;
    }

    public boolean isJumpRecList() {
        return this.mJumpRecList;
    }

    public int getRecListMaxId() {
        return this.mRecListMaxId;
    }

    public int getRecNumToday() {
        return this.mRecNumToday;
    }

    public void setRecNumToday(int recNumToday) {
        this.mRecNumToday = recNumToday;
    }

    public boolean followShow() {
        return this.mShowFollowBtn;
    }

    /**
     * Does not recompute mShowFollowBtn; followShow() keeps the value from parse() or from the
     * parcel.
     */
    public void setFollowHe(boolean followHe) {
        this.mFollowHe = followHe;
    }

    public boolean isFollowHe() {
        return this.mFollowHe;
    }

    public ZoneRecModel() {
        super();

    }

    public void parse(JSONObject jsonObjectRec) {
        this.mIsRec = JSONUtils.getBoolean("rec_follow", jsonObjectRec);
        this.mJumpRecList = JSONUtils.getBoolean("jumpRecList", jsonObjectRec);
        this.mRecListMaxId = JSONUtils.getInt("recListMaxId", jsonObjectRec);
        this.mRecNumToday = JSONUtils.getInt("recNumToday", jsonObjectRec);
        this.mFollowHe = JSONUtils.getBoolean("is_follow", jsonObjectRec);
        // True only when is_follow is false and is_follow_open is true: false and true give true,
        // and true and true give false.
        this.mShowFollowBtn = !mFollowHe && JSONUtils.getBoolean("is_follow_open", jsonObjectRec);
    }

    /**
     * Always false, so a rec model never counts as empty.
     */
    public boolean isEmpty() {
        return false;
    }

    /**
     * Does nothing, so the rec flags keep their values through ZoneModel.clear().
     */
    @Override
    public void clear() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans go out as single bytes, 1 for true; the Parcel constructor reads them in the
        // same order and treats any non-zero byte as true.
        dest.writeByte(this.mIsRec ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mJumpRecList ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mRecListMaxId);
        dest.writeInt(this.mRecNumToday);
        dest.writeByte(this.mFollowHe ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mShowFollowBtn ? (byte) 1 : (byte) 0);
    }

    protected ZoneRecModel(Parcel in) {
        this.mIsRec = in.readByte() != 0;
        this.mJumpRecList = in.readByte() != 0;
        this.mRecListMaxId = in.readInt();
        this.mRecNumToday = in.readInt();
        this.mFollowHe = in.readByte() != 0;
        this.mShowFollowBtn = in.readByte() != 0;
    }

    public static final Creator<ZoneRecModel> CREATOR = new Creator<ZoneRecModel>() {
        @Override
        public ZoneRecModel createFromParcel(Parcel source) {
            return new ZoneRecModel(source);
        }

        @Override
        public ZoneRecModel[] newArray(int size) {
            return new ZoneRecModel[size];
        }
    };
}
