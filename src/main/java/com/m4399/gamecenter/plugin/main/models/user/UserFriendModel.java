package com.m4399.gamecenter.plugin.main.models.user;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 好友(关注、粉丝、推荐)列表中的一个用户。followStatus: 0 未关注, 1 已关注, 2 对方关注我, 3 互相关注。
 * Two models are equal when their pt_uid is.
 */
public class UserFriendModel extends ServerModel implements Parcelable {

    private String mPtUid;
    private String mNick;
    private String mSface;
    private String mRemark;
    private String mSex;
    /** 生日, 秒; "0" 为未设置 */
    private String mAge;
    private String mConstellation;
    private boolean mIsSameCity;
    private boolean mIsStarFriend;
    protected int mFollowStatus;
    protected List<HobbyModel> mTagList = new ArrayList<>();
    private ArrayList<MedalVerifyModel> mMedalVerifyModels = new ArrayList<>();
    private String[] mPinyinFlag;

    public UserFriendModel() {
    }

    @Override
    public void parse(JSONObject json) {
        mPtUid = JSONUtils.getString("pt_uid", json);
        mNick = JSONUtils.getString("nick", json);
        mSface = JSONUtils.getString("sface", json);
        mRemark = JSONUtils.getString("remark", json);
        mSex = JSONUtils.getString("sex", json);
        mAge = JSONUtils.getString("birthday", json);
        mConstellation = JSONUtils.getString("star", json);
        mIsSameCity = JSONUtils.getInt("same_city", json) == 1;
        mIsStarFriend = JSONUtils.getInt("friendStar", json) == 1;
        mFollowStatus = JSONUtils.getInt("rela", json);
        mTagList.clear();
        JSONArray tags = JSONUtils.getJSONArray("tag", json);
        for (int i = 0; i < tags.length(); i++) {
            HobbyModel tag = new HobbyModel();
            tag.parse(JSONUtils.getJSONObject(i, tags));
            mTagList.add(tag);
        }
        mMedalVerifyModels.clear();
        JSONArray medals = JSONUtils.getJSONArray("medals", json);
        for (int i = 0; i < medals.length(); i++) {
            MedalVerifyModel medal = new MedalVerifyModel();
            medal.parse(JSONUtils.getJSONObject(i, medals));
            medal.setMedalType(UserMedalType.Medal);
            mMedalVerifyModels.add(medal);
        }
    }

    /**
     * The keys parse reads, for the friend list cache.
     */
    @Override
    public JSONObject toJSONObject() {
        JSONObject json = new JSONObject();
        JSONUtils.putObject("pt_uid", mPtUid, json);
        JSONUtils.putObject("nick", mNick, json);
        JSONUtils.putObject("sface", mSface, json);
        JSONUtils.putObject("remark", mRemark, json);
        JSONUtils.putObject("sex", mSex, json);
        JSONUtils.putObject("birthday", mAge, json);
        JSONUtils.putObject("star", mConstellation, json);
        JSONUtils.putObject("same_city", mIsSameCity ? 1 : 0, json);
        JSONUtils.putObject("friendStar", mIsStarFriend ? 1 : 0, json);
        JSONUtils.putObject("rela", mFollowStatus, json);
        JSONArray tags = new JSONArray();
        for (HobbyModel tag : mTagList) {
            tags.put(tag.toJSONObject());
        }
        JSONUtils.putObject("tag", tags, json);
        JSONArray medals = new JSONArray();
        for (MedalVerifyModel medal : mMedalVerifyModels) {
            medals.put(medal.toJSONObject());
        }
        JSONUtils.putObject("medals", medals, json);
        return json;
    }

    public String getPtUid() {
        return mPtUid;
    }

    public String getNick() {
        return mNick;
    }

    public String getSface() {
        return mSface;
    }

    public String getRemark() {
        return mRemark;
    }

    public void setRemark(String remark) {
        mRemark = remark;
    }

    public String getSex() {
        return mSex;
    }

    public String getAge() {
        return mAge;
    }

    public String getConstellation() {
        return mConstellation;
    }

    public boolean isSameCity() {
        return mIsSameCity;
    }

    public boolean isStarFriend() {
        return mIsStarFriend;
    }

    public void setStarFriend(boolean starFriend) {
        mIsStarFriend = starFriend;
    }

    public int getFollowStatus() {
        return mFollowStatus;
    }

    /**
     * True moves 0 to 1 and 2 to 3, false 1 to 0 and 3 to 2.
     */
    public void changeFollowStatus(boolean follow) {
        if (follow && (mFollowStatus == 0 || mFollowStatus == 2)) {
            mFollowStatus++;
        } else if (!follow && (mFollowStatus == 1 || mFollowStatus == 3)) {
            mFollowStatus--;
        }
    }

    public List<HobbyModel> getHobbyTags() {
        return mTagList;
    }

    public ArrayList<MedalVerifyModel> getMedalVerifyModels() {
        return mMedalVerifyModels;
    }

    public String[] getPinyinFlag() {
        return mPinyinFlag;
    }

    public void setPinyinFlag(String[] pinyinFlag) {
        mPinyinFlag = pinyinFlag;
    }

    @Override
    public boolean isEmpty() {
        return TextUtils.isEmpty(mPtUid);
    }

    @Override
    public void clear() {
        mPtUid = null;
        mNick = null;
        mSface = null;
        mRemark = null;
        mSex = null;
        mAge = null;
        mConstellation = null;
        mIsSameCity = false;
        mIsStarFriend = false;
        mFollowStatus = 0;
        mTagList.clear();
        mMedalVerifyModels.clear();
        mPinyinFlag = null;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UserFriendModel && TextUtils.equals(mPtUid, ((UserFriendModel) o).mPtUid);
    }

    @Override
    public int hashCode() {
        return mPtUid == null ? 0 : mPtUid.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(toJSONObject().toString());
    }

    public static final Creator<UserFriendModel> CREATOR = new Creator<UserFriendModel>() {
        @Override
        public UserFriendModel createFromParcel(Parcel source) {
            UserFriendModel model = new UserFriendModel();
            model.parse(JSONUtils.parseJSONObjectFromString(source.readString()));
            return model;
        }

        @Override
        public UserFriendModel[] newArray(int size) {
            return new UserFriendModel[size];
        }
    };
}
