/*
 * Holds the requirements for opening a family guild and the current user's standing against them.
 * parse takes the required game-currency and fan counts from the "condition" object and the user's
 * own counts from the "me" object, and the model is rebuilt from a Parcel in the same field order
 * it is written.
 */
package com.m4399.gamecenter.plugin.main.models.family;

import android.os.Parcel;
import android.os.Parcelable;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 开通公会资格model
 */
public class FamilyCreateConditionModel extends ServerModel implements Parcelable{
    /**
     * Read from "condition" → "hebi"; the paired mHaveHebiCount comes from "me" → "hebi".
     */
    private int mNeedHebiCount;
    /**
     * 需求游戏币
     */
    public int getNeedHebiCount(){
        return mNeedHebiCount;
    }
    private int mHaveHebiCount;
    /**
     * 已拥有游戏币
     */
    public int getHaveHebiCount(){
        return mHaveHebiCount;
    }

    /**
     * Read from "condition" → "fans"; the paired mHaveFansCount comes from "me" → "fans".
     */
    private int mNeedFansCount;
    /**
     * 需求粉丝数量
     */
    public int getNeedFansCount(){
        return mNeedFansCount;
    }
    private int mHaveFansCount;
    /**
     * 已拥有粉丝数量
     */
    public int getHaveFansCount(){
        return mHaveFansCount;
    }

    public FamilyCreateConditionModel() {
    }
    @Override
    public void parse(JSONObject data) {
        // Requirements and the user's own values share the key names "hebi" and "fans", so the
        // enclosing object, "condition" or "me", is what tells them apart.
        JSONObject condition = JSONUtils.getJSONObject("condition",data);
        mNeedHebiCount = JSONUtils.getInt("hebi",condition);
        mNeedFansCount = JSONUtils.getInt("fans",condition);
        JSONObject me = JSONUtils.getJSONObject("me",data);
        mHaveHebiCount = JSONUtils.getInt("hebi",me);
        mHaveFansCount = JSONUtils.getInt("fans",me);
    }

    @Override
    public boolean isEmpty() {
        int defaultValue = 0;
        // Reports empty when either requirement is zero, even if the other is set. Example: need
        // hebi 100 and need fans 0 gives true. The user's own counts are not checked.
        return mNeedHebiCount == defaultValue || mNeedFansCount == defaultValue;
    }

    @Override
    public void clear() {
        int defaultValue = 0;
        mNeedHebiCount = defaultValue;
        mNeedFansCount = defaultValue;
        mHaveHebiCount = defaultValue;
        mHaveFansCount = defaultValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes alternate need and have values per currency; the Parcel constructor must read in
        // this same order.
        dest.writeInt(this.mNeedHebiCount);
        dest.writeInt(this.mHaveHebiCount);
        dest.writeInt(this.mNeedFansCount);
        dest.writeInt(this.mHaveFansCount);
    }

    protected FamilyCreateConditionModel(Parcel in) {
        this.mNeedHebiCount = in.readInt();
        this.mHaveHebiCount = in.readInt();
        this.mNeedFansCount = in.readInt();
        this.mHaveFansCount = in.readInt();
    }

    public static final Creator<FamilyCreateConditionModel> CREATOR = new Creator<FamilyCreateConditionModel>() {
        public FamilyCreateConditionModel createFromParcel(Parcel source) {
            return new FamilyCreateConditionModel(source);
        }

        public FamilyCreateConditionModel[] newArray(int size) {
            return new FamilyCreateConditionModel[size];
        }
    };
}
