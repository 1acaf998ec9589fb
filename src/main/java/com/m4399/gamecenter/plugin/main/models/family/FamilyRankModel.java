/*
 * Holds the header data of a family's rank detail: rank, certification icon, message, activity and
 * rank-rise counts, creation time, member count, an average message value and a list of tags.
 * parse fills the base family fields through the parent and then reads this class's keys, the icon
 * coming from the nested "cert" object. writeToParcel and the Parcel constructor must keep the
 * same field order, with the tag list sitting between the creation time and the member count.
 */
package com.m4399.gamecenter.plugin.main.models.family;

import android.os.Parcel;
import android.os.Parcelable;

import com.m4399.framework.utils.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 排行详情的头信息
 */
public class FamilyRankModel extends BaseFamilyModel {

    /**
     * Rank position, read from "rank".
     */
    private int mFamilyRankNum;

    private String mFamilyAttestationIcon;

    /**
     * Read from "num_message".
     */
    private int mChatNum;

    /**
     * Read from "num_grade".
     */
    private int mActiviteNum;

    /**
     * Read from "rank_rise".
     */
    private int mGradeUpNum;

    private long mCreateTime;

    /**
     * Member count, read from "num_user".
     */
    private int mFamilyCount;

    /**
     * Kept as a String from "num_message_avg", unlike the other counts, which are ints.
     */
    private String mChatNumAvg;

    /**
     * Created in both constructors, so parse can clear it without a null check.
     */
    private ArrayList<FamilyTagModel> mTags;

    public String getFamilyAttestationIcon() {
        return mFamilyAttestationIcon;
    }

    public int getFamilyRankNum() {
        return mFamilyRankNum;
    }

    public ArrayList<FamilyTagModel> getTags() {
        return mTags;
    }

    public void setFamilyRankNum(int familyRankNum) {
        mFamilyRankNum = familyRankNum;
    }

    public void setGradeUpNum(int gradeUpNum) {
        mGradeUpNum = gradeUpNum;
    }

    public void setChatNum(int chatNum) {
        mChatNum = chatNum;
    }

    public int getActiviteNum() {
        return mActiviteNum;
    }

    public int getGradeUpNum() {
        return mGradeUpNum;
    }

    public long getCreateTime() {
        return mCreateTime;
    }

    public int getFamilyCount() {
        return mFamilyCount;
    }

    public String getChatNumAvg() {
        return mChatNumAvg;
    }

    public void setChatNumAvg(String chatNumAvg) {
        mChatNumAvg = chatNumAvg;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);

        // The icon lives inside the nested "cert" object, not at the top level.
        mFamilyAttestationIcon = JSONUtils.getString("img", JSONUtils.getJSONObject("cert", jsonObject));
        mChatNum = JSONUtils.getInt("num_message", jsonObject);
        mActiviteNum = JSONUtils.getInt("num_grade", jsonObject);
        mGradeUpNum = JSONUtils.getInt("rank_rise", jsonObject);
        mCreateTime = JSONUtils.getLong("create_time", jsonObject);
        mFamilyRankNum = JSONUtils.getInt("rank", jsonObject);
        mFamilyCount = JSONUtils.getInt("num_user", jsonObject);
        mChatNumAvg = JSONUtils.getString("num_message_avg", jsonObject);

        JSONArray tagArray = JSONUtils.getJSONArray("tags", jsonObject);
        // Clearing first makes a second parse replace the tags instead of adding to them.
        mTags.clear();
        for (int i = 0; i < tagArray.length(); i++) {
            JSONObject tagJS = JSONUtils.getJSONObject(i, tagArray);
            FamilyTagModel tagModel = new FamilyTagModel();
            tagModel.parse(tagJS);
            mTags.add(tagModel);
        }
    }

    @Override
    public void clear() {
        super.clear();
        // clear resets only the rank and the icon here; the counts, creation time and tags keep
        // their values.
        mFamilyRankNum = 0;
        mFamilyAttestationIcon = "";
    }

    public FamilyRankModel() {
        mTags = new ArrayList<>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mFamilyRankNum);
        dest.writeString(this.mFamilyAttestationIcon);
        dest.writeInt(this.mChatNum);
        dest.writeInt(this.mActiviteNum);
        dest.writeInt(this.mGradeUpNum);
        dest.writeLong(this.mCreateTime);
        // Written with writeList, so the reader must use readList with a class loader that can
        // load FamilyTagModel.
        dest.writeList(this.mTags);
        dest.writeInt(this.mFamilyCount);
        dest.writeString(this.mChatNumAvg);
    }

    protected FamilyRankModel(Parcel in) {
        super(in);
        this.mFamilyRankNum = in.readInt();
        this.mFamilyAttestationIcon = in.readString();
        this.mChatNum = in.readInt();
        this.mActiviteNum = in.readInt();
        this.mGradeUpNum = in.readInt();
        this.mCreateTime = in.readLong();
        // A fresh list is created before readList, because the no-argument constructor, which
        // would otherwise create it, does not run on this path.
        this.mTags = new ArrayList<FamilyTagModel>();
        in.readList(this.mTags, FamilyTagModel.class.getClassLoader());
        this.mFamilyCount = in.readInt();
        this.mChatNumAvg = in.readString();
    }

    public static final Parcelable.Creator<FamilyRankModel> CREATOR = new Parcelable.Creator<FamilyRankModel>() {
        @Override
        public FamilyRankModel createFromParcel(Parcel source) {
            return new FamilyRankModel(source);
        }

        @Override
        public FamilyRankModel[] newArray(int size) {
            return new FamilyRankModel[size];
        }
    };
}
