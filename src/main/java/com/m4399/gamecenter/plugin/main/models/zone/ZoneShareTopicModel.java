/*
 * Carries a shared topic's id, icon, title and description. The fields are filled either by parse
 * from server JSON keys or by rebuilding the model from a Parcel. The model counts as empty when
 * no topic id is present, so a topic without "shareTopicId" is treated as absent. Writing and
 * reading the Parcel use the same order of four strings.
 */
package com.m4399.gamecenter.plugin.main.models.zone;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 圈子的话题model
 *
 */
public class ZoneShareTopicModel extends ServerModel implements Parcelable {
    private String mTopicId;
    private String mTopicIcon;
    private String mTopicTitle;
    private String mTopicDesc;

    @Override
    public void parse(JSONObject data) {
        mTopicId = JSONUtils.getString("shareTopicId", data);
        mTopicIcon = JSONUtils.getString("pic", data);
        mTopicTitle = JSONUtils.getString("title", data);
        mTopicDesc = JSONUtils.getString("desc", data);
    }

    /**
     * 获取话题id
     * @return 话题id
     */
    public String getTopicId() {
        return mTopicId;
    }

    @Override
    public boolean isEmpty() {
        return TextUtils.isEmpty(mTopicId);
    }

    @Override
    public void clear() {
        mTopicId = null;
        mTopicIcon = null;
        mTopicTitle = null;
        mTopicDesc = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor below, which reads the strings back
        // in exactly this sequence; reordering one side shifts every field.
        dest.writeString(this.mTopicId);
        dest.writeString(this.mTopicIcon);
        dest.writeString(this.mTopicTitle);
        dest.writeString(this.mTopicDesc);
    }

    public ZoneShareTopicModel() {
    }

    protected ZoneShareTopicModel(Parcel in) {
        this.mTopicId = in.readString();
        this.mTopicIcon = in.readString();
        this.mTopicTitle = in.readString();
        this.mTopicDesc = in.readString();
    }

    /**
     * Lets Android rebuild the model from a Parcel, for example when it is carried in a Bundle or
     * in Intent extras.
     */
    public static final Creator<ZoneShareTopicModel> CREATOR = new Creator<ZoneShareTopicModel>() {
        @Override
        public ZoneShareTopicModel createFromParcel(Parcel source) {
            return new ZoneShareTopicModel(source);
        }

        @Override
        public ZoneShareTopicModel[] newArray(int size) {
            return new ZoneShareTopicModel[size];
        }
    };
}
