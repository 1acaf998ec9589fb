/*
 * Holds one recommendation parsed from a JSON object, exposed through read-only getters. Emptiness
 * depends only on tid, and clear returns every field to the state a new model has, which therefore
 * counts as empty.
 */
package com.m4399.gamecenter.plugin.main.models.daily;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 每日签到页中部的推荐：type 1 为游戏，2 为活动；style 2 的标题用绿色
 */
public class DailySignRecommendModel extends ServerModel {

    private int mType;
    private int mTid;
    private int mStyle;
    private String mTitle;
    private String mDescription;
    private String mIcoPath;
    private String mHuodongUrl;

    /**
     * The JSON keys differ from the field names: "desc" fills the description, "icopath" the icon
     * path and "url" the huodong url.
     */
    @Override
    public void parse(JSONObject jsonObject) {
        mType = JSONUtils.getInt("type", jsonObject);
        mTid = JSONUtils.getInt("tid", jsonObject);
        mStyle = JSONUtils.getInt("style", jsonObject);
        mTitle = JSONUtils.getString("title", jsonObject);
        mDescription = JSONUtils.getString("desc", jsonObject);
        mIcoPath = JSONUtils.getString("icopath", jsonObject);
        mHuodongUrl = JSONUtils.getString("url", jsonObject);
    }

    public int getType() {
        return mType;
    }

    public int getTid() {
        return mTid;
    }

    public int getStyle() {
        return mStyle;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getIcoPath() {
        return mIcoPath;
    }

    public String getHuodongUrl() {
        return mHuodongUrl;
    }

    @Override
    public boolean isEmpty() {
        // A tid of 0 counts as empty even when a title, type or url was parsed, so every item
        // needs a nonzero tid.
        return mTid == 0;
    }

    @Override
    public void clear() {
        // Zero and null are the values a new model starts with, so a cleared model reports
        // isEmpty.
        mType = 0;
        mTid = 0;
        mStyle = 0;
        mTitle = null;
        mDescription = null;
        mIcoPath = null;
        mHuodongUrl = null;
    }
}
