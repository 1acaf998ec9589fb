/*
 * One picture in a big-emoji package, identified by package key and emoji code, with local paths
 * to its large image and its thumbnail. EmojiBigGroupModel fills it from the package's data file.
 * toJson and parseLocal write and read these fields on top of the base fields, so a saved emoji
 * can be rebuilt. Equality uses only key and code.
 */
package com.m4399.gamecenter.plugin.main.models.emoji;

import com.m4399.framework.utils.JSONUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class EmojiBigModel extends EmojiModel {
    /**
     * Hides EmojiModel's mName; getName and getPattern here use this field, and toJson overwrites
     * the base "name" with it.
     */
    private String mName = "";
    private String mPath = "";
    private String mThumbPath = "";
    private String mBigEmojiKey = "";
    private String mBigEmojiCode = "";

    public void setBigEmojiKey(String bigEmojiKey) {
        this.mBigEmojiKey = bigEmojiKey;
    }

    public void setmBigEmojiCode(String bigEmojiCode) {
        this.mBigEmojiCode = bigEmojiCode;
    }

    public String getBigEmojiKey() {
      return mBigEmojiKey ;
    }

    public String getBigEmojiCode(){
       return mBigEmojiCode;
    }

    @Override
    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getPath() {
        return mPath;
    }

    public void setPath(String path) {
        this.mPath = path;
    }

    public String getThumbPath() {
        return mThumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.mThumbPath = thumbPath;
    }

    @Override
    public void setEmojiUrl(String parentUrl) {
        mEmojiUrl = String.format(Locale.CHINA, "%s%s.png",parentUrl, mId);
    }

    @Override
    public String getPattern() {
        if (mPattern != null) {
            return mPattern;
        } else {
            String pattern = "";
            pattern += "[";
            //[:smile:]
            pattern += ":";
            // e.g. name "e3" gives "[:3]". Because the result is cached, later name changes do not
            // alter it, and parseLocal can restore a cached value so it is not rebuilt.
            pattern += mName.replaceFirst("e","");
            mPattern = pattern + "]";
            return mPattern;
        }
    }

    @Override
    public String getEmojiLargeIconUrl() {
        // The "large icon URL" is the local file path of the large image.
        return mPath;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            // These keys join the base JSON; "name" replaces the base model's value with this
            // class's name.
            json.put("name", mName);
            json.put("path", mPath);
            json.put("thumb_path", mThumbPath);
            json.put("big_emoji_key", mBigEmojiKey);
            json.put("big_emoji_code", mBigEmojiCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void parseLocal(JSONObject jsonObject) {
        super.parseLocal(jsonObject);
        if (jsonObject != null) {
            mName = JSONUtils.getString("name", jsonObject);
            mPath = JSONUtils.getString("path", jsonObject);
            mThumbPath = JSONUtils.getString("thumb_path", jsonObject);
            mBigEmojiKey = JSONUtils.getString("big_emoji_key", jsonObject);
            mBigEmojiCode = JSONUtils.getString("big_emoji_code", jsonObject);
        }
    }

    @Override
    public int getEmojiType() {
        // 2 matches VIEW_TYPE_CONTENT_BIG.
        return 2;
    }

    @Override
    public boolean equals(Object o) {
        if (o != null && o instanceof EmojiBigModel) {
            EmojiBigModel other  = (EmojiBigModel)o;
            // Both key and code must be non-null and equal; id and group id are ignored.
            if (mBigEmojiKey != null && mBigEmojiKey.equals(other.mBigEmojiKey)
                    && mBigEmojiCode != null && mBigEmojiCode.equals(other.mBigEmojiCode)) {
                return true;
            }
        }
        return false ;
    }
}
