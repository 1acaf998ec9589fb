/*
 * Extends the family search model with one extra count read from the "num_grade" key, and carries
 * it through a Parcel after all of the parent's fields. parse runs the parent's parsing first and
 * then reads this count, passing -1 as the fallback value to JSONUtils.getInt.
 */
package com.m4399.gamecenter.plugin.main.models.family;

import android.os.Parcel;
import android.os.Parcelable;

import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class FamilyMoreModel extends FamilySearchModel {

    private int mFamilyActivePointCount;

    public int getFamilyActivePointCount() {
        return mFamilyActivePointCount;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        // The parent's parse has already filled the shared fields, so only this class's value is
        // read here.
        mFamilyActivePointCount = JSONUtils.getInt("num_grade", jsonObject, -1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.mFamilyActivePointCount);
    }

    public FamilyMoreModel() {
    }

    protected FamilyMoreModel(Parcel in) {
        super(in);
        // Must be read after super(in) because writeToParcel writes it after the parent's fields;
        // reading it earlier would shift every later value.
        this.mFamilyActivePointCount = in.readInt();
    }

    public static final Parcelable.Creator<FamilyMoreModel> CREATOR = new Parcelable.Creator<FamilyMoreModel>() {
        @Override
        public FamilyMoreModel createFromParcel(Parcel source) {
            return new FamilyMoreModel(source);
        }

        @Override
        public FamilyMoreModel[] newArray(int size) {
            return new FamilyMoreModel[size];
        }
    };
}
