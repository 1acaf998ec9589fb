package com.m4399.gamecenter.plugin.main.models.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 用户的认证或勋章徽章：服务端图标或本地图标(getAuthIconId)，点击时提示 toastInfo；status 1 为有效
 */
public class MedalVerifyModel extends ServerModel implements Parcelable {

    private String mIconUrl;
    private String mToastInfo;
    private int mLevel;
    private int mStatus;
    private int mMedalType;
    private int mLocalIconId;

    public MedalVerifyModel() {
    }

    @Override
    public void parse(JSONObject json) {
        mIconUrl = JSONUtils.getString("icon", json);
        mToastInfo = JSONUtils.getString("desc", json);
        mLevel = JSONUtils.getInt("level", json);
        mStatus = JSONUtils.getInt("status", json);
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        JSONUtils.putObject("icon", mIconUrl, json);
        JSONUtils.putObject("desc", mToastInfo, json);
        JSONUtils.putObject("level", mLevel, json);
        JSONUtils.putObject("status", mStatus, json);
        return json;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public void setIconUrl(String iconUrl) {
        mIconUrl = iconUrl;
    }

    public String getToastInfo() {
        return mToastInfo;
    }

    public void setToastInfo(String toastInfo) {
        mToastInfo = toastInfo;
    }

    public int getLevel() {
        return mLevel;
    }

    public void setLevel(int level) {
        mLevel = level;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public int getMedalType() {
        return mMedalType;
    }

    public void setMedalType(int medalType) {
        mMedalType = medalType;
    }

    /**
     * The local image shown instead of the icon url; 0 when the icon comes from the server.
     */
    public int getAuthIconId() {
        return mLocalIconId;
    }

    public void setLocalIconId(int localIconId) {
        mLocalIconId = localIconId;
    }

    @Override
    public boolean isEmpty() {
        return mIconUrl == null && mLocalIconId == 0;
    }

    @Override
    public void clear() {
        mIconUrl = null;
        mToastInfo = null;
        mLevel = 0;
        mStatus = 0;
        mMedalType = 0;
        mLocalIconId = 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mIconUrl);
        dest.writeString(mToastInfo);
        dest.writeInt(mLevel);
        dest.writeInt(mStatus);
        dest.writeInt(mMedalType);
        dest.writeInt(mLocalIconId);
    }

    protected MedalVerifyModel(Parcel in) {
        mIconUrl = in.readString();
        mToastInfo = in.readString();
        mLevel = in.readInt();
        mStatus = in.readInt();
        mMedalType = in.readInt();
        mLocalIconId = in.readInt();
    }

    public static final Creator<MedalVerifyModel> CREATOR = new Creator<MedalVerifyModel>() {
        @Override
        public MedalVerifyModel createFromParcel(Parcel source) {
            return new MedalVerifyModel(source);
        }

        @Override
        public MedalVerifyModel[] newArray(int size) {
            return new MedalVerifyModel[size];
        }
    };
}
