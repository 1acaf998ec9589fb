/*
 * Holds one game recommendation with a player's comment inside a type 17 card. parse fills the
 * game and comment fields from a list cell, and the parent card then sets the group id and url
 * through setID and setUrl, which getUrl needs to build the detail link.
 */
package com.m4399.gamecenter.plugin.main.models.home;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.DateUtils;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.util.NumberFormatUtils;

import org.json.JSONObject;

/**
 * 游戏推荐聚合model
 */
public class PluginCardRecModel extends ServerModel {
    private int mID;    //集合的id
    private int mGameId;    //游戏id
    private String mUrl;    //插卡推荐链接
    private String mGameIcon;   //游戏icon
    private String mGameName;   //游戏名
    private String mRecNum; //推荐值
    private int mStar;  //星级
    private String mFraction;   //评分
    private String mDes;    //评论内容
    private String mUserName;   //用户名
    private String mUserIcon;   //用户头像
    private String mUid;    //用户名userId
    private String mTime;   //评论时间
    public int getID() {
        return mID;
    }

    public void setID(int mID) {
        this.mID = mID;
    }

    public void setUrl(String mUrl) {
        this.mUrl = mUrl;
    }

    public String getUrl() {
        // Every ? in the stored url is replaced before the app and game id parameters are
        // appended, so page?x=1 with game 42 becomes page?#/gameDetails?x=1&app=1&gameid=42; a
        // non-null url must have been set first.
        return mUrl.replace("?", "?#/gameDetails?") + "&app=1&gameid=" + getGameId();
    }
    public int getGameId() {
        return mGameId;
    }

    public String getGameIcon() {
        return mGameIcon;
    }

    public String getGameName() {
        return mGameName;
    }

    public String getRecNum() {
        return mRecNum;
    }

    public int getStar() {
        return mStar;
    }

    public String getFraction() {
        return mFraction;
    }

    public String getDes() {
        return mDes;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getUserIcon() {
        return mUserIcon;
    }

    public String getUid() {
        return mUid;
    }

    public String getTime() {
        return mTime;
    }

    public void parse(JSONObject json) {
        // In a cell the id key holds the game id, while the group id comes from the parent card.
        mGameId = JSONUtils.getInt("id", json);
        mGameName = JSONUtils.getString("appname", json);
        mGameIcon = JSONUtils.getString("icopath", json);
        int recNum = JSONUtils.getInt("rec_num", json);
        // The raw recommendation count is turned into display text by
        // NumberFormatUtils.formatNumberToMillion.
        mRecNum = NumberFormatUtils.formatNumberToMillion(recNum);
        mStar = JSONUtils.getInt("comment_star", json);
        // comment_star is read twice, as an int for the star count and as text for the score.
        mFraction = JSONUtils.getString("comment_star", json);
        mDes = JSONUtils.getString("content", json);
        mUserName = JSONUtils.getString("player_nick", json);
        mUserIcon = JSONUtils.getString("player_face", json);
        mUid = JSONUtils.getString("player_uid", json);
        // player_dateline is in seconds and is scaled by 1000 to milliseconds before the relative
        // time text is built.
        mTime = DateUtils.getTimeDifferenceToNow(JSONUtils.getLong("player_dateline", json) * 1000L);
    }

    public boolean isEmpty() {
        return mGameId == 0;
    }

    @Override
    public void clear() {
        // mID and mUrl are left as the parent card set them.
        mGameIcon = null;
        mGameName = null;
        mRecNum = null;
        mStar = 0;
        mFraction = null;
        mDes = null;
        mUserName = null;
        mUserIcon = null;
        mUid = null;
        mGameId = 0;
        mTime = null;
    }

}
