/*
 * Holds the tip text and the icon shown when creating or editing a family, read from "tips" and
 * "img" at the top level of the JSON object, not from a nested "cert" object. The model counts as
 * empty if either string is null or empty, and both strings pass through a Parcel in the same
 * order they are written.
 */
package com.m4399.gamecenter.plugin.main.models.family;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 创建族的编辑和进入创建族之前的判断数据方法
 */
public class FamilyTypeModel extends ServerModel implements Parcelable {

    private String mDesc;

    private String mAuthenticationIcon;

    public String getDesc() {
        return mDesc;
    }

    public String getAuthenticationIcon() {
        return mAuthenticationIcon;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        mDesc = JSONUtils.getString("tips", jsonObject);
        mAuthenticationIcon = JSONUtils.getString("img", jsonObject);
    }

    @Override
    public boolean isEmpty() {
        // Both values are required: a description with no icon, or an icon with no description,
        // makes the model empty.
        return TextUtils.isEmpty(mDesc) || TextUtils.isEmpty(mAuthenticationIcon);
    }

    @Override
    public void clear() {
        // Setting the fields to null makes isEmpty return true after clear.
        mDesc = null;
        mAuthenticationIcon = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mDesc);
        dest.writeString(this.mAuthenticationIcon);
    }

    public FamilyTypeModel() {
    }

    protected FamilyTypeModel(Parcel in) {
        this.mDesc = in.readString();
        this.mAuthenticationIcon = in.readString();
    }

    public static final Parcelable.Creator<FamilyTypeModel> CREATOR = new Parcelable.Creator<FamilyTypeModel>() {
        @Override
        public FamilyTypeModel createFromParcel(Parcel source) {
            return new FamilyTypeModel(source);
        }

        @Override
        public FamilyTypeModel[] newArray(int size) {
            return new FamilyTypeModel[size];
        }
    };
}
