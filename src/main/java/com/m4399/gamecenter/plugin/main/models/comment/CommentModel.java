/*
 * Represents one comment parsed from a JSON object: id, content, dateline, pt_uid, fnick, sface,
 * hat id and an optional nested reply user. It can also be passed through an Android Parcel. A
 * comment counts as empty when it has no id, whatever else it holds.
 */
package com.m4399.gamecenter.plugin.main.models.comment;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.user.SimpleUserModel;

import org.json.JSONObject;

public class CommentModel extends ServerModel implements Parcelable {

    private String mId;
    private String mContent;
    private long mDateline;
    private String mPtUid;
    private String mFnick;
    private String mSface;
    private int mHatId;
    /**
     * Created once so that parse can fill it in place, which means getReply returns this same
     * object after a parse.
     */
    private SimpleUserModel mReplay = new SimpleUserModel();

    public CommentModel() {
    }

    public String getId() {
        return mId;
    }

    public String getContent() {
        return mContent;
    }

    public long getDateline() {
        return mDateline;
    }

    public String getFnick() {
        return mFnick;
    }

    public String getSface() {
        return mSface;
    }

    public int getHatId() {
        return mHatId;
    }

    public SimpleUserModel getReply() {
        return mReplay;
    }

    public String getPtUid() {
        return mPtUid;
    }

    public void setPtUid(String mPtUid) {
        this.mPtUid = mPtUid;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public void setContent(String mContent) {
        this.mContent = mContent;
    }

    public void setSface(String mSface) {
        this.mSface = mSface;
    }

    public void setHatId(int mHatId) {
        this.mHatId = mHatId;
    }

    public void setFNick(String mFnick) {
        this.mFnick = mFnick;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        mId = JSONUtils.getString("id", jsonObject);
        mContent = JSONUtils.getString("content", jsonObject);
        mDateline = JSONUtils.getLong("dateline", jsonObject);
        mPtUid = JSONUtils.getString("pt_uid", jsonObject);
        mFnick = JSONUtils.getString("fnick", jsonObject);
        mSface = JSONUtils.getString("sface", jsonObject);
        mHatId = JSONUtils.getInt("hat_id", jsonObject);
        // Checked with has, so JSON without a reply leaves the nested model as it was, including
        // values from an earlier parse.
        if (jsonObject.has("reply")) {
            mReplay.parse(JSONUtils.getJSONObject("reply", jsonObject));
        }
    }

    @Override
    public boolean isEmpty() {
        return TextUtils.isEmpty(mId);
    }

    @Override
    public void clear() {
        mId = null;
        mContent = null;
        mDateline = 0;
        mPtUid = null;
        mFnick = null;
        mSface = null;
        mHatId = 0;
        // The reply is cleared in place rather than replaced, so callers that hold the object from
        // getReply see the reset.
        mReplay.clear();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mId);
        dest.writeString(mContent);
        dest.writeLong(mDateline);
        dest.writeString(mPtUid);
        dest.writeString(mFnick);
        dest.writeString(mSface);
        dest.writeInt(mHatId);
        // Written as a nested Parcelable, which the constructor reads back with the
        // SimpleUserModel class loader.
        dest.writeParcelable(mReplay, flags);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a new field must be added at
     * the same position in both methods.
     */
    protected CommentModel(Parcel in) {
        mId = in.readString();
        mContent = in.readString();
        mDateline = in.readLong();
        mPtUid = in.readString();
        mFnick = in.readString();
        mSface = in.readString();
        mHatId = in.readInt();
        mReplay = in.readParcelable(SimpleUserModel.class.getClassLoader());
    }

    /**
     * Lets Android rebuild CommentModel instances and arrays from a Parcel through the protected
     * constructor.
     */
    public static final Parcelable.Creator<CommentModel> CREATOR = new Parcelable.Creator<CommentModel>() {
        @Override
        public CommentModel createFromParcel(Parcel source) {
            return new CommentModel(source);
        }

        @Override
        public CommentModel[] newArray(int size) {
            return new CommentModel[size];
        }
    };
}
