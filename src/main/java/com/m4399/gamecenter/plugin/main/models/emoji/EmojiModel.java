/*
 * Base single emoji. parse reads the server fields, and the owning group then sets the URL and
 * group id. toJson and parseLocal save and restore the fields, including URL and pattern, so a
 * model can be rebuilt without its group. getPattern here only returns the stored pattern, which
 * subclasses derive themselves. Two emojis are equal when id and group id match.
 */
package com.m4399.gamecenter.plugin.main.models.emoji;

import android.text.TextUtils;

import com.m4399.framework.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Emoji图片实体
 */
public class EmojiModel extends EmojiPreviewModel {

    protected String mId;
    protected String mName;
    protected String mEmojiUrl;
    protected String mGroupId;
    protected String mPattern;
    protected String mUnicodeStr;
    protected boolean mIsShow;


    public void parse(JSONObject jsonObject) {
        mId = JSONUtils.getString("id", jsonObject);
        mName = JSONUtils.getString("name", jsonObject);
        mUnicodeStr = JSONUtils.getString("unified", jsonObject);
        // A "hide" value of 1 marks the emoji as shown, any other value hides it, and a missing
        // key shows it.
        if (jsonObject.has("hide")) {
            final int code = JSONUtils.getInt("hide", jsonObject);
            mIsShow =  code == 1 ? true : false;
        } else {
            mIsShow = true;
        }
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", mId);
            json.put("name", mName);
            json.put("url", mEmojiUrl);
            json.put("unified", mUnicodeStr);
            json.put("group_id", mGroupId);
            // For subclasses that build the pattern lazily, mPattern is null until getPattern
            // runs, and org.json's put with a null value leaves the key out.
            json.put("pattern", mPattern);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public void parseLocal(JSONObject jsonObject) {
        // Null input leaves every field unchanged; mIsShow is never restored, so a model rebuilt
        // only this way reports isShow false.
        if (jsonObject != null) {
            mId = JSONUtils.getString("id", jsonObject);
            mName = JSONUtils.getString("name", jsonObject);
            mUnicodeStr = JSONUtils.getString("unified", jsonObject);
            mEmojiUrl = JSONUtils.getString("url", jsonObject);
            mGroupId = JSONUtils.getString("group_id", jsonObject);
            mPattern = JSONUtils.getString("pattern", jsonObject);
        }
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(mId);
    }

    @Override
    public void clear() {
        // mUnicodeStr and mIsShow are not reset.
        this.mId = null;
        this.mName = null;
        this.mEmojiUrl = null;
        this.mGroupId = null;
        this.mPattern = null;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getEmojiUrl() {
        return mEmojiUrl;
    }

    public String getUnicodeStr(){
        return mUnicodeStr;
    }

    public boolean isShow() {
        return mIsShow;
    }

    public void setGroupId(String mGroupId) {
        this.mGroupId = mGroupId;
    }

    public String getGroupId() {
        return mGroupId;
    }

    /**
     * Does nothing here, so a plain EmojiModel keeps mEmojiUrl null; subclasses format the URL
     * from the parent URL and id.
     */
    public void setEmojiUrl(String parentUrl) {
        // 默认实现
    }

    public String getPattern() {
        return mPattern;
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof EmojiModel) {
            EmojiModel other  = (EmojiModel)o;
            // The ids must be non-null and equal; the group ids are then compared as well, so both
            // models need a group id set.
            if (mId != null && mId.equals(other.mId) && mGroupId.equals(other.getGroupId())) {
                return true;
            }
        }
        return false ;
    }

    @Override
    public String toString() {
        return "EmojiModel{" +
                "mId='" + mId + '\'' +
                ", mGroupId='" + mGroupId + '\'' +
                ", mName='" + mName + '\'' +
                ", mEmojiUrl='" + mEmojiUrl + '\'' +
                ", mPattern='" + mPattern + '\'' +
                ", mUnicodeStr='" + mUnicodeStr + '\'' +
                ", mIsShow=" + mIsShow +
                '}';
    }

    @Override
    public int getEmojiType() {
        // 3 matches VIEW_TYPE_CONTENT_SMALL.
        return 3;
    }
}
