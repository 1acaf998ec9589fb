/*
 * Parses the file description of one avatar headgear item. It reads an id, a category that picks
 * between a PNG and an animated pack, the animation interval and pack URL from the nested
 * dynamic_info object, a still-image URL and an edit time. The whole source JSON is also kept as
 * text. isReleaseTimeInvalid compares the edit time with a given local timestamp.
 */
package com.m4399.gamecenter.plugin.main.models.shop;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class ShopHeadgearFileModel extends ServerModel {
    public static final int TYPE_PNG = 0x01;
    public static final int TYPE_GIF = 0x02;


    private int mId;
    private int mType;
    private long mInterval;
    private String mJsonContent;
    private String mAioFileUrl;
    private String mPNGFileUrl;
    private long mReleaseTime;

    public boolean isAioFile() {
        // Category 2 marks the animated pack; any other value, including 1 and 0, counts as not a
        // pack.
        return mType == TYPE_GIF;
    }

    public long getReleaseTime() {
        return mReleaseTime;
    }

    public long getInterval() {
        return mInterval;
    }

    public String getPNGFileUrl() {
        return mPNGFileUrl;
    }

    public String getJsonContent() {
        return mJsonContent;
    }

    public String getAioFileUrl() {
        return mAioFileUrl;
    }

    public int getId() {
        return mId;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        // The raw JSON text is stored first, so getJsonContent returns exactly what was parsed,
        // including fields this class ignores.
        mJsonContent = jsonObject.toString();
        mId = JSONUtils.getInt("id", jsonObject);
        mType = JSONUtils.getInt("category", jsonObject);
        JSONObject dynamicJson = JSONUtils.getJSONObject("dynamic_info", jsonObject);
        mInterval = JSONUtils.getLong("interval", dynamicJson);
        mAioFileUrl = JSONUtils.getString("thumbnaiPack", dynamicJson);
        mReleaseTime = JSONUtils.getLong("edit_time", jsonObject);
        mPNGFileUrl = JSONUtils.getString("face_url", jsonObject);
    }

    @Override
    public boolean isEmpty() {
        // An id of 0 or below counts as empty. clear resets only the id, which is enough to make
        // isEmpty true while the other fields keep their values.
        return mId <= 0;
    }

    @Override
    public void clear() {
        mId = 0;
    }

    /**
     * 判断此时的文件是否已经过期了
     *
     * @param localReleaseTime 本地的文件生成时间
     * @return true 如果本地时间晚于线上的发布时间
     */
    public boolean isReleaseTimeInvalid(long localReleaseTime) {
        // The comparison is strict: with a server time of 1000, a local time of 1001 returns true
        // and an equal 1000 returns false.
        return localReleaseTime > mReleaseTime;
    }

}
