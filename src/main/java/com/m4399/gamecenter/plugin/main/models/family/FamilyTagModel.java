/*
 * A family tag: the category's name, id and icon plus a selection flag. Equality compares only the
 * id, and the Parcel form is the parent's three fields followed by one selection byte.
 */
package com.m4399.gamecenter.plugin.main.models.family;

import android.os.Parcel;
import android.os.Parcelable;

public class FamilyTagModel extends FamilyTagCategoryModel {

    private boolean mIsSelected;

    public FamilyTagModel() {
        super();
    }

    @Override
    public boolean isSelected() {
        return mIsSelected;
    }

    @Override
    public void setSelected(boolean selected) {
        mIsSelected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The boolean is written as 1 or 0 and read back as true for any nonzero byte.
        dest.writeByte(this.mIsSelected ? (byte) 1 : (byte) 0);
    }

    protected FamilyTagModel(Parcel in) {
        super(in);
        this.mIsSelected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<FamilyTagModel> CREATOR = new Parcelable.Creator<FamilyTagModel>() {
        @Override
        public FamilyTagModel createFromParcel(Parcel source) {
            return new FamilyTagModel(source);
        }

        @Override
        public FamilyTagModel[] newArray(int size) {
            return new FamilyTagModel[size];
        }
    };

    /**
     * Two tags with the same id are equal even if their names, icons or selection flags differ, so
     * list lookups such as contains or indexOf match by id alone.
     */
    @Override
    public boolean equals(Object o) {
        FamilyTagModel familyTagModel = (FamilyTagModel)o;
        return getId() == familyTagModel.getId();
    }
}
