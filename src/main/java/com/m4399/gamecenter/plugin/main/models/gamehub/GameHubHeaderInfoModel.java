/*
 * Holds the header of a game hub detail page: title, icon, status, moderator, subscription state
 * and count, hub type and id. It also holds nested tab, config and game models and a list of
 * recommended thread ids. parse builds the tab list with a locally made "全部" tab (id "0", type -1)
 * ahead of the server's tabs. It then fills the config, the scalar fields, the game when present,
 * and the recommended ids. Lists and nested models are created once and filled in place, so clear
 * must run before re-parsing, or tabs and ids are duplicated.
 */
package com.m4399.gamecenter.plugin.main.models.gamehub;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 圈子详情-头部信息
 *
 */
public class GameHubHeaderInfoModel extends ServerModel {

    /**
     * 游戏圈子标题
     */
    private String mTitle;
    /**
     * 订阅人数
     */
    private int mSubscribeNum;
    /**
     * 游戏圈子头像
     */
    private String mIcon;
    /**
     * 游戏圈子状态
     */
    private String mStatus;
    /**
     * 游戏圈子版主
     */
    private String mModerator;
    /**
     * 版主编号
     */
    private String mModeratorUid;
    /**
     * 当前用户是否订阅该游戏圈子
     */
    private boolean isSubscribe;
    /**
     * GameHub圈类型
     */
    private int mGameHubCategoryType;
    /**
     * 分类Model
     */
    private ArrayList<GameHubDetailTabModel> mTabs = new ArrayList<>();
    /**
     * 配置Model
     */
    private GameHubDetailConfigModel mConfig = new GameHubDetailConfigModel();
    /**
     * 游戏Model
     */
    private GameHubGameModel mGame = new GameHubGameModel();
    /**
     * 圈热门帖子id
     */
    private ArrayList<String> mRecommendIds = new ArrayList<>();

    private int mQuanID;

    /**
     * Name of the leading tab that parse adds ahead of the server tabs.
     */
    private final static String KIND_FIRST_TAB = "全部";


    @Override
    public void parse(JSONObject jsonObject) {
        JSONArray jsonArray = JSONUtils.getJSONArray("tab_list", jsonObject);
        // On a fresh or cleared model, index 0 holds this hand-built tab and server tab i lands at
        // index i + 1. Two entries in "tab_list" give a list of three.
        GameHubDetailTabModel mGameHubDetailTabModel = new GameHubDetailTabModel();
        mGameHubDetailTabModel.setKindId("0");
        mGameHubDetailTabModel.setKindName(KIND_FIRST_TAB);
        mGameHubDetailTabModel.setTabType(-1); //新增一个类型，专门用于主界面处理
        mTabs.add(mGameHubDetailTabModel);
        for (int i = 0; i < jsonArray.length(); i++) {
            mGameHubDetailTabModel = new GameHubDetailTabModel();
            JSONObject tabJsonObject = JSONUtils.getJSONObject(i, jsonArray);
            mGameHubDetailTabModel.parse(tabJsonObject);
            mTabs.add(mGameHubDetailTabModel);
        }

        JSONObject configJsonObject = JSONUtils.getJSONObject("config", jsonObject);
        mConfig.parse(configJsonObject);

        mTitle = JSONUtils.getString("quan_title", jsonObject);
        mIcon = JSONUtils.getString("icon", jsonObject);
        mStatus = JSONUtils.getString("status", jsonObject);
        mModerator = JSONUtils.getString("moderator", jsonObject);
        mModeratorUid = JSONUtils.getString("moderator_uid", jsonObject);
        isSubscribe = JSONUtils.getBoolean("isSubscribe", jsonObject);
        mSubscribeNum = JSONUtils.getInt("num_user_subscribe", jsonObject);
        mGameHubCategoryType = JSONUtils.getInt("category", jsonObject);

        // The game model is parsed only when the "game" key exists; otherwise it keeps its current
        // values.
        if (jsonObject.has("game")) {
            JSONObject gameJsonObject = JSONUtils.getJSONObject("game", jsonObject);
            mGame.parse(gameJsonObject);
        }
        mQuanID = JSONUtils.getInt("quan_id", jsonObject);
        JSONArray recommendIdsArray = JSONUtils.getJSONArray("recommendThreadIds", jsonObject);
        for (int i = 0; i < recommendIdsArray.length(); i++) {
            // Ids are appended in the order the server sends them.
            mRecommendIds.add(JSONUtils.getString(i, recommendIdsArray));
        }
    }

    @Override
    public boolean isEmpty() {
        // Emptiness rests on the title alone.
        return mTitle == null;
    }

    @Override
    public void clear() {
        // mQuanID and mModeratorUid are not reset here; they keep their last parsed values until
        // the next parse.
        mTitle = null;
        mSubscribeNum = 0;
        mIcon = null;
        mStatus = null;
        mModerator = null;
        isSubscribe = false;
        mGameHubCategoryType = 0;
        // This also removes the hand-built first tab; only parse adds it back.
        mTabs.clear();
        mConfig.clear();
        mGame.clear();;
        mRecommendIds.clear();
    }

    public String getTitle() {
        return mTitle;
    }

    public int getSubscribeNum() {
        return mSubscribeNum;
    }

    /**
     * Overwrites the parsed count. Nothing recomputes it from the subscription flag, so the two
     * are updated separately.
     */
    public void setSubscribeNum(int subscribeNum) {
        mSubscribeNum = subscribeNum;
    }

    public String getIcon() {
        return mIcon;
    }

    public String getStatus() {
        return mStatus;
    }

    public String getModerator() {
        return mModerator;
    }

    public String getModeratorUid() {
        return mModeratorUid;
    }

    public boolean isSubscribed() {
        return isSubscribe;
    }

    public void setSubscribed(boolean subscribed) {
        isSubscribe = subscribed;
    }

    public ArrayList<GameHubDetailTabModel> getTabs() {
        return mTabs;
    }

    public GameHubDetailConfigModel getConfig() {
        return mConfig;
    }

    public int getQuanID() {
        return mQuanID;
    }

    public ArrayList<String> getRecommendIds() {
        return mRecommendIds;
    }

    public int getGameHubType() {
        return mGameHubCategoryType;
    }

    public GameHubGameModel getGame() {
        return mGame;
    }
}
