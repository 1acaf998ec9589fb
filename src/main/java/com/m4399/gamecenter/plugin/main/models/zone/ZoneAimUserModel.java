/*
 * Holds one user entry, an id and a nickname, filled from server JSON by parse or set directly
 * through the setters. The model counts as empty when the id is null or empty, and it can be
 * passed between components as a Parcelable.
 */
package com.m4399.gamecenter.plugin.main.models.zone;

import android.os.Parcel;
import android.os.Parcelable;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 专区@的人（点赞的人）模型类
 */

public class ZoneAimUserModel extends ServerModel implements Parcelable {
    private String mPtUid;
    private String mNick;

    public void setPtUid(String ptUid) {
        this.mPtUid = ptUid;
    }

    public void setNick(String nick) {
        this.mNick = nick;
    }

    public String getPtUid() {
        return mPtUid;
    }

    public String getNick() {
        return mNick;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        mPtUid = JSONUtils.getString("pt_uid", jsonObject);
        mNick = JSONUtils.getString("nick", jsonObject);
    }

    @Override
    public boolean isEmpty() {
        // The null check comes first because the id is null before parse and after clear, and
        // calling isEmpty() on null would throw.
        return this.mPtUid == null || this.mPtUid.isEmpty();
    }

    @Override
    public void clear() {
        // Both fields end up null, which isEmpty reports as an empty model.
        mPtUid = "";
        mPtUid = null;

        mNick = "";
        mNick = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Both strings are written in the order the Parcel constructor reads them; writeString
        // accepts null, so an unparsed model survives the round trip.
        dest.writeString(mPtUid);
        dest.writeString(mNick);
    }

    public ZoneAimUserModel() {
    }

    protected ZoneAimUserModel(Parcel in) {
        mPtUid = in.readString();
        mNick = in.readString();
    }

    public static final Parcelable.Creator<ZoneAimUserModel> CREATOR = new Parcelable.Creator<ZoneAimUserModel>() {
        @Override
        public ZoneAimUserModel createFromParcel(Parcel source) {
            return new ZoneAimUserModel(source);
        }

        @Override
        public ZoneAimUserModel[] newArray(int size) {
            return new ZoneAimUserModel[size];
        }
    };
}
