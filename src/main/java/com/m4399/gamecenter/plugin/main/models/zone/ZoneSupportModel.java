/*
 * Describes whether a zone item supports Android, plus an optional version tip and guide URL, read
 * from the nested "platform" and "ext" objects in server JSON. Each nested object is read only
 * when its key exists, so a missing key leaves the earlier field values as they were, and clear
 * does not reset them either. The model never reports itself empty and can travel through a
 * Parcel.
 */
package com.m4399.gamecenter.plugin.main.models.zone;

import android.os.Parcel;
import android.os.Parcelable;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 圈子类支持的平台
 */
public class ZoneSupportModel extends ServerModel implements Parcelable {

    private boolean mSupportAndroid;// 是否支持android
    private String mVersionTips;
    private String mGuideUrl;

    @Override
    public void parse(JSONObject data) {
        // Without the "platform" key, mSupportAndroid keeps its previous value, which is false on
        // a freshly constructed instance.
        if (data.has("platform")) {
            JSONObject objPlatform = JSONUtils.getJSONObject("platform", data);
            mSupportAndroid = JSONUtils.getBoolean("android", objPlatform);
        }
        if (data.has("ext")){
            JSONObject objExt = JSONUtils.getJSONObject("ext",data);
            mVersionTips = JSONUtils.getString("versionTips",objExt);
            mGuideUrl = JSONUtils.getString("guideUrl",objExt);
        }
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void clear() {

    }

    public boolean supportAndroid() {
        return mSupportAndroid;
    }

    public String getVersionTips() {
        return mVersionTips;
    }

    public String getGuideUrl() {
        return mGuideUrl;
    }

    public ZoneSupportModel() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag travels as one byte, 1 for true and 0 for false; the Parcel constructor turns
        // any non-zero byte back into true, so both sides must keep this byte first.
        dest.writeByte(this.mSupportAndroid ? (byte) 1 : (byte) 0);
        dest.writeString(this.mVersionTips);
        dest.writeString(this.mGuideUrl);
    }

    protected ZoneSupportModel(Parcel in) {
        this.mSupportAndroid = in.readByte() != 0;
        this.mVersionTips = in.readString();
        this.mGuideUrl = in.readString();
    }

    public static final Creator<ZoneSupportModel> CREATOR = new Creator<ZoneSupportModel>() {
        @Override
        public ZoneSupportModel createFromParcel(Parcel source) {
            return new ZoneSupportModel(source);
        }

        @Override
        public ZoneSupportModel[] newArray(int size) {
            return new ZoneSupportModel[size];
        }
    };
}
