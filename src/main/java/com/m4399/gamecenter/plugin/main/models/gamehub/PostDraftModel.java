/*
 * Holds one saved forum post draft. parseCursor fills it from a database row, writeToParcel and
 * the Parcel constructor carry it between Android components, and clear resets it so isEmpty
 * reports true again. The Parcel constructor must read fields in exactly the order writeToParcel
 * writes them: the long id, the int draft id, five strings, then the long date. Equality looks
 * only at the draft id, so two drafts with different row ids but the same draft id compare equal.
 */
package com.m4399.gamecenter.plugin.main.models.gamehub;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.m4399.framework.models.BaseModel;

public class PostDraftModel extends BaseModel implements Parcelable {

    /**
     * Row id from the "_id" column; isEmpty treats zero as nothing loaded.
     */
    private long mId;

    /**
     * 草稿id
     */
    private int mDraftId;

    /**
     * 所有者uid
     */
    private String mOwnerUid;

    /**
     * 草稿标题
     */
    private String mTitle;

    /**
     * 草稿内容
     */
    private String mContent;

    /**
     * 草稿中的图片列表
     */
    private String mImages;

    /**
     * 被@的好友列表
     */
    private String mAtFriend;

    /**
     * 草稿保存时间
     */
    private long mDate;

    public long getId() {
        return mId;
    }

    public void setId(long mId) {
        this.mId = mId;
    }

    public int getDraftId() {
        return mDraftId;
    }

    public void setDraftId(int mDraftId) {
        this.mDraftId = mDraftId;
    }

    public String getOwnerUid() {
        return mOwnerUid;
    }

    public void setOwnerUid(String mOwnerUid) {
        this.mOwnerUid = mOwnerUid;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String mContent) {
        this.mContent = mContent;
    }

    public String getImages() {
        return mImages;
    }

    public void setImages(String mImages) {
        this.mImages = mImages;
    }

    public String getAtFriend() {
        return mAtFriend;
    }

    public void setAtFriend(String mAtFriend) {
        this.mAtFriend = mAtFriend;
    }

    public long getDate() {
        return mDate;
    }

    public void setDate(long mDate) {
        this.mDate = mDate;
    }

    public PostDraftModel() {
    }

    /**
     * Reads fields in the same order writeToParcel wrote them; swapping any two reads would shift
     * every later value, for example reading a string where the date long sits.
     */
    protected PostDraftModel(Parcel in) {
        mId = in.readLong();
        mDraftId = in.readInt();
        mOwnerUid = in.readString();
        mTitle = in.readString();
        mContent = in.readString();
        mImages = in.readString();
        mAtFriend = in.readString();
        mDate = in.readLong();
    }

    /**
     * Creator that the Android Parcelable mechanism needs to rebuild single drafts and arrays of
     * drafts.
     */
    public static final Creator<PostDraftModel> CREATOR = new Creator<PostDraftModel>() {
        @Override
        public PostDraftModel createFromParcel(Parcel in) {
            return new PostDraftModel(in);
        }

        @Override
        public PostDraftModel[] newArray(int size) {
            return new PostDraftModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mId);
        dest.writeInt(mDraftId);
        dest.writeString(mOwnerUid);
        dest.writeString(mTitle);
        dest.writeString(mContent);
        dest.writeString(mImages);
        dest.writeString(mAtFriend);
        dest.writeLong(mDate);
    }

    /**
     * Maps each column name to a field through the BaseModel cursor helpers; note that the column
     * "image" feeds mImages.
     */
    public void parseCursor(Cursor cursor) {
        mId = getInt(cursor, "_id");
        mDraftId = getInt(cursor, "draft_id");
        mOwnerUid = getString(cursor, "owner_uid");
        mTitle = getString(cursor, "title");
        mContent = getString(cursor, "content");
        mImages = getString(cursor, "image");
        mAtFriend = getString(cursor, "at_friend");
        mDate = getLong(cursor, "date");
    }

    /**
     * Compares only mDraftId; a null argument gives false.
     */
    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        if (o != null) {
            equals = mDraftId == ((PostDraftModel) o).mDraftId;
        }
        return equals;
    }

    /**
     * A draft counts as empty until it has a nonzero row id, so a draft with text but row id 0 is
     * still empty.
     */
    public boolean isEmpty() {
        return mId == 0;
    }

    /**
     * Resets every field to its default, after which isEmpty returns true.
     */
    public void clear() {
        mId = 0;
        mDraftId = 0;
        mOwnerUid = null;
        mTitle = null;
        mContent = null;
        mImages = null;
        mAtFriend = null;
        mDate = 0;
    }
}
