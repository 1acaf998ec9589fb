/*
 * Represents a tag category with a name, id and icon, usable where a CircleTagModel is expected
 * and passable through a Parcel. parse reads "name", "id" and "icon"; getName and getTagName both
 * return the same name. The setters allow an instance to be built without JSON. FamilyTagModel
 * extends this class and appends a selection byte after the three fields written here, so their
 * order in writeToParcel and the Parcel constructor must stay aligned.
 */
package com.m4399.gamecenter.plugin.main.models.family;

import android.os.Parcel;
import android.os.Parcelable;

import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.home.CircleTagModel;

import org.json.JSONObject;

public class FamilyTagCategoryModel extends CircleTagModel implements Parcelable {
    private String mName;
    private int mId;
    private String mIcon;

    public FamilyTagCategoryModel() {
        super();
    }

    @Override
    public void parse(JSONObject jsonObject) {
        mName = JSONUtils.getString("name", jsonObject);
        mId = JSONUtils.getInt("id", jsonObject);
        mIcon = JSONUtils.getString("icon", jsonObject);
    }

    @Override
    public boolean isEmpty() {
        // Zero and negative ids both count as empty; for example an id of -1 gives true.
        return mId <= 0;
    }

    @Override
    public void clear() {
        // clear sets the strings to empty rather than null, so getName and getIcon still return
        // non-null values after it.
        mName = "";
        mId = 0;
        mIcon = "";
    }

    @Override
    public String getName() {
        return mName;
    }

    public int getId() {
        return mId;
    }

    @Override
    public String getIcon() {
        return mIcon;
    }

    /**
     * Returns the same field as getName, so the tag name and the category name never differ.
     */
    @Override
    public String getTagName() {
        return mName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order name, id, icon must match the reads in the Parcel constructor.
        dest.writeString(this.mName);
        dest.writeInt(this.mId);
        dest.writeString(this.mIcon);
    }

    protected FamilyTagCategoryModel(Parcel in) {
        this.mName = in.readString();
        this.mId = in.readInt();
        this.mIcon = in.readString();
    }

    public static final Parcelable.Creator<FamilyTagCategoryModel> CREATOR = new Parcelable.Creator<FamilyTagCategoryModel>() {
        @Override
        public FamilyTagCategoryModel createFromParcel(Parcel source) {
            return new FamilyTagCategoryModel(source);
        }

        @Override
        public FamilyTagCategoryModel[] newArray(int size) {
            return new FamilyTagCategoryModel[size];
        }
    };

    public void setName(String name) {
        mName = name;
    }

    public void setId(int id) {
        mId = id;
    }

    public void setIcon(String icon) {
        mIcon = icon;
    }
}
