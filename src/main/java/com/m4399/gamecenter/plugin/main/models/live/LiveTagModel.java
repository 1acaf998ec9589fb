/*
 * Parses a navigation tag from JSON: name, icon, web link, type, preview count and update time.
 * The TYPE_ constants are known values of the type string, which getTagType returns as read.
 * isEmpty is always false, so every parsed tag counts as present.
 */
package com.m4399.gamecenter.plugin.main.models.live;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class LiveTagModel extends ServerModel {

    /**
     * String values the type key can match; compare them with equals, since parse stores whatever
     * text the server sends.
     */
    public static final String TYPE_MY_FOLLOW = "my_follow";
    public static final String TYPE_NEXT_LIST = "next_list";
    public static final String TYPE_ALL_LIST = "all_list";
    public static final String TYPE_URL = "url";
    public static final String TYPE_RANK_LIST = "rank_list";

    private String mTagName;
    private String mTagIconUrl;
    private String mWebUrl;
    private String mType;
    private int mPreviewNum;
    private long mUpdateTime;

    public String getWebUrl() {
        return mWebUrl;
    }

    public String getTagType() {
        return mType;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    public int getPreviewNum() {
        return mPreviewNum;
    }

    public long getUpdateTime() {
        return mUpdateTime;
    }

    @Override
    public void clear() {
        // Only the three text fields reset to empty strings; type, count and update time keep
        // their values.
        mTagName = "";
        mTagIconUrl = "";
        mWebUrl = "";
    }

    public String getTagName() {
        return mTagName;
    }

    public String getTagIconUrl() {
        return mTagIconUrl;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        mTagName = JSONUtils.getString("name", jsonObject);
        mTagIconUrl = JSONUtils.getString("img", jsonObject);
        mWebUrl = JSONUtils.getString("url", jsonObject);
        mType = JSONUtils.getString("type", jsonObject);
        mPreviewNum = JSONUtils.getInt("num", jsonObject);
        mUpdateTime = JSONUtils.getLong("update", jsonObject);
    }
}
