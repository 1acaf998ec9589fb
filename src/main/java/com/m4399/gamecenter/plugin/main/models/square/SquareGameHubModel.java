/*
 * Holds one game hub entry for the square screen. parse copies the id, title, icon, forum id,
 * yesterday's reply count, subscriber count, an optional wap url and an intent type from JSON, and
 * clear resets them. isEmpty keys on the id alone. The subscriber count also has a setter, so
 * callers can change it after parsing.
 */
package com.m4399.gamecenter.plugin.main.models.square;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 功能：广场-游戏圈模块的Model
 * <p>
 */
public class SquareGameHubModel extends ServerModel {
    private int mId;
    private String mHubName;
    private String mHubLogo;
    private int mForumId;
    private int mNumYesterday;
    private int mSubscribeNum;
    private String mWapUrl;
    private int mIntentType;

    /**
     * Values stored in mIntentType: 0 for the client route and 1 for the wap route.
     */
    public static class GameHubIntentType {
        public static final int ClientIntent = 0;
        public static final int WapIntent = 1;
    }

    @Override
    public boolean isEmpty() {
        return mId == 0;
    }

    @Override
    public void clear() {
        mId = 0;
        mHubName = null;
        mHubLogo = null;
        mForumId = 0;
        mNumYesterday = 0;
        mSubscribeNum = 0;
        mIntentType = 0;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        mId = JSONUtils.getInt("id", jsonObject);
        mHubName = JSONUtils.getString("title", jsonObject);
        mHubLogo = JSONUtils.getString("icon", jsonObject);
        mForumId = JSONUtils.getInt("forums_id", jsonObject);
        // The yesterday reply count sits in a nested "counter" object, while the subscriber count
        // is read from the top level.
        JSONObject jObject = JSONUtils.getJSONObject("counter", jsonObject);
        mNumYesterday = JSONUtils.getInt("num_reply_yesterday", jObject);
        mSubscribeNum = JSONUtils.getInt("num_user_subscribe", jsonObject);
        // wapUrl and type are read only when their keys are present, so a missing key leaves the
        // earlier value in place.
        if (jsonObject.has("wapUrl")) mWapUrl = JSONUtils.getString("wapUrl", jsonObject);
        if (jsonObject.has("type")) {
            final String type = JSONUtils.getString("type", jsonObject);
            // Only the exact string "0" maps to the client intent; any other value, such as "1" or
            // "2", maps to the wap intent.
            mIntentType = "0".equals(type) ? GameHubIntentType.ClientIntent : GameHubIntentType.WapIntent;
        }
    }

    public int getId() {
        return mId;
    }

    public String getHubName() {
        return mHubName;
    }

    public String getHubLogo() {
        return mHubLogo;
    }

    public int getForumId() {
        return mForumId;
    }

    public int getNumYesterday() {
        return mNumYesterday;
    }

    public int getSubscribeNum() {
        return mSubscribeNum;
    }

    public void setSubscribeNum(int subscribeNum) {
        this.mSubscribeNum = subscribeNum;
    }

    public int getIntentType() {
        return mIntentType;
    }

    public String getWapUrl() {
        return mWapUrl;
    }
}
