/*
 * Holds one family search result: the base family fields from the parent, plus member count,
 * maximum members, certification icon and a list of tags. parse appends each entry of "tags" as a
 * FamilyTagModel without clearing the list first, so parsing twice into one instance collects the
 * tags of both calls. The Parcel writes the parent's fields, then this class's fields, and
 * FamilyMoreModel appends its own value after these.
 */
package com.m4399.gamecenter.plugin.main.models.family;

import android.os.Parcel;
import android.os.Parcelable;

import com.m4399.framework.utils.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FamilySearchModel extends BaseFamilyModel {

    /**
     * Current member count, read from "num_user".
     */
    private int mCount;

    private String mAuthenticationIcon;

    /**
     * Maximum member count, read from the "maxUser" key.
     */
    private int mTotal;

    private ArrayList<FamilyTagModel> mTagList;

    public int getCount() {
        return mCount;
    }

    public FamilySearchModel() {
        mTagList = new ArrayList<>();
    }

    public String getAuthenticationIcon() {
        return mAuthenticationIcon;
    }

    public int getTotal() {
        return mTotal;
    }

    public ArrayList<FamilyTagModel> getTagList() {
        return mTagList;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);

        mCount = JSONUtils.getInt("num_user", jsonObject);
        // The icon comes from the "img" key of the nested "cert" object.
        mAuthenticationIcon = JSONUtils.getString("img", JSONUtils.getJSONObject("cert", jsonObject));
        mTotal = JSONUtils.getInt("maxUser", jsonObject);
        JSONArray tagArray = JSONUtils.getJSONArray("tags", jsonObject);
        // Each array element becomes its own FamilyTagModel and is added after any tags already in
        // the list.
        for (int i = 0; i < tagArray.length(); i++) {
            JSONObject tagJS = JSONUtils.getJSONObject(i, tagArray);
            FamilyTagModel tagModel = new FamilyTagModel();
            tagModel.parse(tagJS);
            mTagList.add(tagModel);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mCount);
        dest.writeString(this.mAuthenticationIcon);
        dest.writeInt(this.mTotal);
        // writeTypedList stores the elements without their class names, so the reader must rebuild
        // them with FamilyTagModel.CREATOR.
        dest.writeTypedList(this.mTagList);
    }

    protected FamilySearchModel(Parcel in) {
        super(in);
        this.mCount = in.readInt();
        this.mAuthenticationIcon = in.readString();
        this.mTotal = in.readInt();
        // Creates a new list from the Parcel, so this path does not rely on the no-argument
        // constructor's list.
        this.mTagList = in.createTypedArrayList(FamilyTagModel.CREATOR);
    }

    public static final Parcelable.Creator<FamilySearchModel> CREATOR = new Parcelable.Creator<FamilySearchModel>() {
        @Override
        public FamilySearchModel createFromParcel(Parcel source) {
            return new FamilySearchModel(source);
        }

        @Override
        public FamilySearchModel[] newArray(int size) {
            return new FamilySearchModel[size];
        }
    };
}
