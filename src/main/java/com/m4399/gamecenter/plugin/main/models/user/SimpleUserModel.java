package com.m4399.gamecenter.plugin.main.models.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 只有 uid 和昵称的用户，如评论回复的对象
 */
public class SimpleUserModel extends ServerModel implements Parcelable {

    private String mPtUid;
    private String mNick;

    public SimpleUserModel() {
    }

    @Override
    public void parse(JSONObject json) {
        mPtUid = JSONUtils.getString("pt_uid", json);
        mNick = JSONUtils.getString("nick", json);
    }

    public String getPtUid() {
        return mPtUid;
    }

    public String getNick() {
        return mNick;
    }

    @Override
    public boolean isEmpty() {
        return TextUtils.isEmpty(mPtUid);
    }

    @Override
    public void clear() {
        mPtUid = null;
        mNick = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mPtUid);
        dest.writeString(mNick);
    }

    protected SimpleUserModel(Parcel in) {
        mPtUid = in.readString();
        mNick = in.readString();
    }

    public static final Creator<SimpleUserModel> CREATOR = new Creator<SimpleUserModel>() {
        @Override
        public SimpleUserModel createFromParcel(Parcel source) {
            return new SimpleUserModel(source);
        }

        @Override
        public SimpleUserModel[] newArray(int size) {
            return new SimpleUserModel[size];
        }
    };
}
