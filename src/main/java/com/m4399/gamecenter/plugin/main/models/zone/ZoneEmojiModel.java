/*
 * Represents one emoji entry read from a server JSON object (keys id, pic, desc, title, icon_tag)
 * and carries it between components as a Parcelable. An entry counts as empty while its id is 0,
 * which holds before parse and after clear.
 */
package com.m4399.gamecenter.plugin.main.models.zone;

import android.os.Parcel;
import android.os.Parcelable;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class ZoneEmojiModel extends ServerModel implements Parcelable {
    private int mEmojiId;
    private String mEmojiIcon;
    private String mEmojiDesc;
    private String mEmojiTitle;
    private int mEmojiIconType;

    public ZoneEmojiModel(){
    }

    /**
     * Overwrites every field, so one instance can be reused for a new entry.
     */
    public void parse(JSONObject jsonObject) {
        mEmojiId = JSONUtils.getInt("id", jsonObject);
        mEmojiIcon = JSONUtils.getString("pic", jsonObject);
        mEmojiDesc = JSONUtils.getString("desc", jsonObject);
        mEmojiTitle = JSONUtils.getString("title", jsonObject);
        mEmojiIconType = JSONUtils.getInt("icon_tag", jsonObject);
    }

    public boolean isEmpty() {
        return mEmojiId == 0;
    }

    @Override
    public void clear() {
        mEmojiId = 0;
        mEmojiTitle = null;
        mEmojiDesc = null;
        mEmojiIcon = null;
        mEmojiIconType = 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order must match the Parcel constructor: int, three strings in icon, desc, title order,
     * then int.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mEmojiId);
        dest.writeString(this.mEmojiIcon);
        dest.writeString(this.mEmojiDesc);
        dest.writeString(this.mEmojiTitle);
        dest.writeInt(this.mEmojiIconType);
    }

    protected ZoneEmojiModel(Parcel in) {
        this.mEmojiId = in.readInt();
        this.mEmojiIcon = in.readString();
        this.mEmojiDesc = in.readString();
        this.mEmojiTitle = in.readString();
        this.mEmojiIconType = in.readInt();
    }

    public static final Parcelable.Creator<ZoneEmojiModel> CREATOR = new Parcelable.Creator<ZoneEmojiModel>() {
        @Override
        public ZoneEmojiModel createFromParcel(Parcel source) {
            return new ZoneEmojiModel(source);
        }

        @Override
        public ZoneEmojiModel[] newArray(int size) {
            return new ZoneEmojiModel[size];
        }
    };
}
