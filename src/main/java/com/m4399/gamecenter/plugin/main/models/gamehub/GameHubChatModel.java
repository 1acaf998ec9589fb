/*
 * Parses one game-hub chat or subscription entry from server JSON, with title, icon, game info,
 * follow state, subscriber count, package, hub id and stat flag. The follow state and count can be
 * changed afterwards through setters.
 */
package com.m4399.gamecenter.plugin.main.models.gamehub;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class GameHubChatModel extends ServerModel {

    private int mId = 0;
    /**
     * Starts as an empty string, but clear() sets it to null, so callers may see either.
     */
    private String mTitle = "";
    private String mIcon = "";
    private String mDownLoadUrl;
    private String mAppInfo;
    private String mStatFlag;

    private int mRelateId = 0;
    private int mSubscribeNum = 0;
    private boolean isSubscribed = false;

    private String mHubId;
    private String mPakcage;

    public String getTitle() {
        return mTitle;
    }

    public String getIcon() {
        return mIcon;
    }

    public String getGameInfo(){
        return mAppInfo;
    }

    public int getRelateId() {
        return mRelateId;
    }

    public int getSubscribeNum() {
        return mSubscribeNum;
    }

    public String getPackage() {
        return mPakcage;
    }

    public String getHubId() {
        return mHubId;
    }

    public boolean isSubscribed() {
        return isSubscribed;
    }

    public String getStatFlag() {return mStatFlag;}

    public void setSubscribed(boolean subscribed) {
        isSubscribed = subscribed;
    }

    /**
     * Replaces the subscriber count, for example after a follow changes it locally.
     */
    public void setNumUser(int numUser) {
        mSubscribeNum = numUser;
    }
    
    @Override
    public boolean isEmpty() {
        // Empty when "quanId" is missing or 0.
        return mId == 0;
    }

    @Override
    public void clear() {
        mId = 0;
        mTitle = null;
        mIcon = null;
        mRelateId = 0;
        mSubscribeNum = 0;

        isSubscribed = false;

        mHubId = null;
        mPakcage = null;
        mStatFlag = null;
        mAppInfo = null;
        mDownLoadUrl = null;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        mTitle = JSONUtils.getString("appname", jsonObject);
        mIcon = JSONUtils.getString("icopath", jsonObject);
        // The entry's "id" becomes the relate id. The hub identity comes from "quanId" below.
        mRelateId = JSONUtils.getInt("id", jsonObject);
        isSubscribed = JSONUtils.getBoolean("follow", jsonObject);
        mSubscribeNum = JSONUtils.getInt("num", jsonObject);
        // "quanId" is read twice: as an int for the emptiness check and as a string for
        // getHubId().
        mId = JSONUtils.getInt("quanId", jsonObject);
        // The key is spelled "packag" in the JSON.
        mPakcage = JSONUtils.getString("packag", jsonObject);
        mHubId = JSONUtils.getString("quanId", jsonObject);
        mStatFlag = JSONUtils.getString("statFlag", jsonObject);
        mAppInfo = JSONUtils.getString("appinfo", jsonObject);
        mDownLoadUrl = JSONUtils.getString("downurl", jsonObject);
    }
}
