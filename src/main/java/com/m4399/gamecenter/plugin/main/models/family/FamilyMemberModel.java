/*
 * Holds one family member as sent by the server, with a role value compared against CHIEF, DEPUTY
 * and MEMBER. parse fills the fields from a JSON object, equality goes by user id alone, and the
 * Parcel constructor reads the fields in exactly the order writeToParcel writes them.
 */
package com.m4399.gamecenter.plugin.main.models.family;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 家族成员
 */

public class FamilyMemberModel extends ServerModel implements Parcelable {

    /**
     * Role values read from "role_id"; other family models check for MEMBER (0) and CHIEF (20) to
     * pick out admins and sort chiefs first.
     */
    public static final int CHIEF = 20;//族长
    public static final int DEPUTY = 10;
    public static final int MEMBER = 0;

    private String mNick;//昵称
    private String mUid;//用户id
    private String mSface;//用户头像
    private int mLevel;//用户等级
    private boolean mIsSigned;//签到信息,true为签到
    private int mRoleId;//用户角色
    /**
     * Remaining mute time, read from "remainingTime"; the chat profile keeps a top-level value
     * under the same key.
     */
    private int mRemainingTime;//禁言剩余时间
    private int mContribute;//贡献度

    public int getRoleId() {
        return mRoleId;
    }

    public String getNick() {
        return mNick;
    }

    public String getUid() {
        return mUid;
    }

    public String getSface() {
        return mSface;
    }

    public int getLevel() {
        return mLevel;
    }

    public boolean isSigned() {
        return mIsSigned;
    }

    public int getRemainingTime() {
        return mRemainingTime;
    }

    public void setRemainingTime(double remainingTime) {
        // The cast drops any fractional part toward zero. Example: 59.9 becomes 59, and −0.5
        // becomes 0.
        this.mRemainingTime = (int) remainingTime;
    }

    public void setRoleId(int roleId) {
        mRoleId = roleId;
    }

    public int getContribute() {
        return mContribute;
    }

    public FamilyMemberModel() {
    }

    @Override
    public void parse(JSONObject data) {
        mUid = JSONUtils.getString("uid", data);
        mSface = JSONUtils.getString("sface", data);
        mRoleId = JSONUtils.getInt("role_id", data);
        mNick = JSONUtils.getString("nick", data);
        mLevel = JSONUtils.getInt("level", data);
        // Read as a boolean with false as the fallback, unlike the chat profile's check-in flag,
        // which compares an int with 1.
        mIsSigned = JSONUtils.getBoolean("signed", data, false);
        mRemainingTime = JSONUtils.getInt("remainingTime", data);
        mContribute = JSONUtils.getInt("num_contribute", data);
    }

    @Override
    public boolean isEmpty() {
        // A member without a uid counts as empty, whatever other fields hold.
        return TextUtils.isEmpty(mUid);
    }

    @Override
    public void clear() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof FamilyMemberModel)) {
            return false;
        }
        FamilyMemberModel memberModel = (FamilyMemberModel) obj;
        // Two members are equal when their uids match, whatever their role or nickname;
        // TextUtils.equals also treats two null uids as equal.
        return TextUtils.equals(mUid, memberModel.getUid());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here is nick, uid, face, level, signed, remaining time, role, contribution;
        // the Parcel constructor must read in exactly this order.
        dest.writeString(this.mNick);
        dest.writeString(this.mUid);
        dest.writeString(this.mSface);
        dest.writeInt(this.mLevel);
        dest.writeByte(this.mIsSigned ? (byte) 1 : (byte) 0);
        dest.writeInt(this.mRemainingTime);
        dest.writeInt(this.mRoleId);
        dest.writeInt(this.mContribute);
    }

    protected FamilyMemberModel(Parcel in) {
        this.mNick = in.readString();
        this.mUid = in.readString();
        this.mSface = in.readString();
        this.mLevel = in.readInt();
        this.mIsSigned = in.readByte() != 0;
        this.mRemainingTime = in.readInt();
        this.mRoleId = in.readInt();
        this.mContribute = in.readInt();
    }

    public static final Creator<FamilyMemberModel> CREATOR = new Creator<FamilyMemberModel>() {
        public FamilyMemberModel createFromParcel(Parcel source) {
            return new FamilyMemberModel(source);
        }

        public FamilyMemberModel[] newArray(int size) {
            return new FamilyMemberModel[size];
        }
    };
}
