/*
 * Describes one point-wall entry parsed from JSON: title, channel key and image URL, plus a "more"
 * flag that only the setter changes.
 */
package com.m4399.gamecenter.plugin.main.models.makemoney;

import android.text.TextUtils;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class PointWallModel extends ServerModel {

    private String mTitle;
    /**
     * Holds UNKNOW until parse runs; after that it holds whatever the "key" field gave.
     */
    private String mPointWallChannel = PointWallChannel.UNKNOW;
    private String mImageUrl;
    private boolean isMore;

    public void setIsMore(boolean isMore) {
        this.isMore = isMore;
    }

    public boolean getIsMore() {
        return isMore;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getPointWallChannel() {
        return mPointWallChannel;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    @Override
    public void parse(JSONObject jsonData) {
        mTitle = JSONUtils.getString("title", jsonData);
        // The channel comes from "key" and can be checked later with PointWallChannel.isSuport.
        mPointWallChannel = JSONUtils.getString("key", jsonData);
        mImageUrl = JSONUtils.getString("pic_url", jsonData);
    }

    @Override
    public void clear() {
        // After clear the channel getter returns null instead of the UNKNOW default, and the
        // "more" flag keeps its value.
        mTitle = null;
        mPointWallChannel = null;
        mImageUrl = null;
    }

    @Override
    public boolean isEmpty() {
        // Emptiness depends only on the title, so an entry with an image and a channel but no
        // title still counts as empty.
        return TextUtils.isEmpty(mTitle);
    }
}
