/*
 * Carries a server answer about applying to join a family: an already-applied flag, a text and a
 * family id. It is parsed from JSON and can be written to and rebuilt from a Parcel. The model is
 * empty when the text is empty.
 */
package com.m4399.gamecenter.plugin.main.models.family;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class FamilyApplyJoinModel extends ServerModel implements Parcelable{
    private boolean mAlreadyApply;
    private String mText;
    private int mFamilyId;

    public boolean getAlreadyApply() {
        return mAlreadyApply;
    }

    public String getText() {
        return mText;
    }

    public int getFamilyId() {
        return mFamilyId;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        // The flag is the inverse of enable: enable 1 gives false, and any other value, such as 0
        // or 2, gives true.
        mAlreadyApply = JSONUtils.getInt("enable", jsonObject) != 1;
        mText = JSONUtils.getString("text", jsonObject);
        mFamilyId = JSONUtils.getInt("userClanId",jsonObject);
    }


    @Override
    public boolean isEmpty() {
        return TextUtils.isEmpty(mText) ;
    }

    @Override
    public void clear() {
        mAlreadyApply = false;
        mText = "";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean goes out as a single byte, 1 or 0, and the Parcel constructor reads any
        // nonzero byte back as true. The field order here must match the read order there.
        dest.writeByte(mAlreadyApply ? (byte) 1 : (byte) 0);
        dest.writeString(this.mText);
        dest.writeInt(this.mFamilyId);
    }

    public FamilyApplyJoinModel() {
    }

    protected FamilyApplyJoinModel(Parcel in) {
        this.mAlreadyApply = in.readByte() != 0;
        this.mText = in.readString();
        this.mFamilyId = in.readInt();
    }

    public static final Parcelable.Creator<FamilyApplyJoinModel> CREATOR = new Parcelable.Creator<FamilyApplyJoinModel>() {
        @Override
        public FamilyApplyJoinModel createFromParcel(Parcel source) {
            return new FamilyApplyJoinModel(source);
        }

        @Override
        public FamilyApplyJoinModel[] newArray(int size) {
            return new FamilyApplyJoinModel[size];
        }
    };
}
