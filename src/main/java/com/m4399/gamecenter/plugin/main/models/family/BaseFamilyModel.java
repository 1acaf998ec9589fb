/*
 * Holds a family's id, name, icon, description and role id. These fields are filled from a server
 * JSON object or from a Parcel, and writeToParcel emits them in the same order the Parcel
 * constructor reads them. A family whose id is zero or below counts as empty, and the role id
 * defaults to -1 when it is not known.
 */
package com.m4399.gamecenter.plugin.main.models.family;

import android.os.Parcel;
import android.os.Parcelable;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 家族基本数据结构
 */

public class BaseFamilyModel extends ServerModel implements Parcelable{
    private int mId;
    private String mName;
    protected String icon;
    protected String desc;
    private int mRoleId = -1;

    public BaseFamilyModel() {
    }

    /**
     * Parameter order is id, icon, name, desc, role id, which differs from the order the Parcel
     * methods use for the same fields.
     */
    public BaseFamilyModel(int mId, String icon, String name, String desc, int mRoleId) {
        this.mId = mId;
        this.icon = icon;
        this.mName = name;
        this.desc = desc;
        this.mRoleId = mRoleId;
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getIcon() {
        return icon;
    }

    public String getDesc() {
        return desc;
    }

    public void setFamilyName(String name) {
        mName = name;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        mId = JSONUtils.getInt("id", jsonObject);
        // The icon is read from the JSON key logo, not icon.
        icon = JSONUtils.getString("logo", jsonObject);
        mName = JSONUtils.getString("name", jsonObject);
        desc = JSONUtils.getString("desc", jsonObject);
        // Falls back to -1 when role_id is missing, matching the field's initial value and the
        // value clear() restores.
        mRoleId = JSONUtils.getInt("role_id", jsonObject, -1);
    }

    @Override
    public boolean isEmpty() {
        return mId<=0;
    }

    public int getFamilyRoleId() {
        return mRoleId;
    }

    @Override
    public void clear() {
        mId = 0;
        mName = "";
        icon = "";
        desc = "";
        mRoleId = -1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order mId, mName, icon, desc, mRoleId must stay in step with the Parcel
        // constructor; reordering either side swaps values on read, for example name and icon.
        dest.writeInt(this.mId);
        dest.writeString(this.mName);
        dest.writeString(this.icon);
        dest.writeString(this.desc);
        dest.writeInt(this.mRoleId);
    }

    protected BaseFamilyModel(Parcel in) {
        this.mId = in.readInt();
        this.mName = in.readString();
        this.icon = in.readString();
        this.desc = in.readString();
        this.mRoleId = in.readInt();
    }

    public static final Parcelable.Creator<BaseFamilyModel> CREATOR = new Parcelable.Creator<BaseFamilyModel>() {
        @Override
        public BaseFamilyModel createFromParcel(Parcel source) {
            return new BaseFamilyModel(source);
        }

        @Override
        public BaseFamilyModel[] newArray(int size) {
            return new BaseFamilyModel[size];
        }
    };
}
