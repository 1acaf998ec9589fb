/*
 * Represents one category tag with an id, a name and an icon tag value, built from JSON, from an
 * id and name pair, or from a Parcel. A tag without a name is empty, which holds for the blank
 * tags CategoryModel adds as padding. writeToParcel and the Parcel constructor must handle id,
 * name and icon tag in the same order.
 */
package com.m4399.gamecenter.plugin.main.models.home;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * "tags": [
 {
 "id": 53,
 "name": "潮玩",
 "icon_tag": 0
 },
 {
 "id": 150,
 "name": "搞笑",
 "icon_tag": 1
 }
 */

public class CategoryTagModel extends ServerModel implements Parcelable{

    public final static int MARK_TYPE_NEW = 1;
    public final static int MARK_TYPE_HOT = 2;

    private int mId;
    private String mName;
    private int mIconTag;

    public CategoryTagModel() {

    }

    /**
     * Builds a tag without JSON; the icon tag stays 0.
     */
    public CategoryTagModel(int tagId, String tagName) {
        this.mId = tagId;
        this.mName = tagName;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public int getId() {
        return mId;
    }


    public String getName() {
        return mName;
    }

    public int getIconTag() {
        return mIconTag;
    }

    @Override
    public void parse(JSONObject data) {
        mId = JSONUtils.getInt("id", data);
        // The name is taken from "name" when present, else from "tag". With neither key, mName
        // keeps its previous value, which is null on a fresh instance.
        if(data.has("name")) {
            mName = JSONUtils.getString("name", data);
        } else if(data.has("tag")) {// 没有name时取tag字段
            mName = JSONUtils.getString("tag", data);
        }
        mIconTag = JSONUtils.getInt("icon_tag", data);
    }

    @Override
    public boolean isEmpty() {
        // An id alone does not make a tag non-empty; only a non-blank name does.
        return TextUtils.isEmpty(mName);
    }

    @Override
    public void clear() {
        mId = 0;
        mName = null;
        mIconTag = 0;
    }

    public static final Creator<CategoryTagModel> CREATOR = new Creator<CategoryTagModel>() {
        @Override
        public CategoryTagModel createFromParcel(Parcel parcel) {
            return new CategoryTagModel(parcel);
        }

        @Override
        public CategoryTagModel[] newArray(int i) {
            return new CategoryTagModel[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(mId);
        parcel.writeString(mName);
        parcel.writeInt(mIconTag);
    }

    protected CategoryTagModel(Parcel in) {
        mId = in.readInt();
        mName = in.readString();
        mIconTag = in.readInt();
    }
}
