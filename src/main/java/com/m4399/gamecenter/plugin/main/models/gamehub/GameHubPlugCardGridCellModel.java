/*
 * Holds one cell of a hub plug card, parsed from a single JSON object that may carry hub fields
 * (quan id, title, icon, member and thread counts, forum, category), activity fields (activity id,
 * title, url) and game fields (game id, review text). parse() reads every key each time, so the
 * same model serves both a card's detail slot and its ranking entries. The getters only return
 * stored values, and isEmpty() looks at the quan id alone.
 */
package com.m4399.gamecenter.plugin.main.models.gamehub;

import android.text.TextUtils;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 游戏详情 ——》守擂活动
 * 游戏详情——》守擂排行榜
 *
 */

public class GameHubPlugCardGridCellModel extends ServerModel {

    private int mQuanId;
    private String mQuanTitle;
    private String mQuanIcon;
    private int mQuanMemberNum;
    private String mModeratorName;
    private int mYesterdayThreadNum;
    private int mForumsId;
    private int mGameHubCategoryType;

    private int mActivityId;
    private String mTitle;

    private int mGameId;
    private String mGameView;
    private String mActivityUrl;

    @Override
    public boolean isEmpty() {
        // A cell with a zero quan id counts as empty even when its activity or game fields were
        // filled, since only mQuanId is checked.
        return mQuanId == 0;
    }

    @Override
    public void clear() {
        mQuanId = 0;
        mQuanTitle = null;
        mQuanIcon = null;
        mQuanMemberNum = 0;
        mModeratorName = null;
        mYesterdayThreadNum = 0;
        mForumsId = 0;
        mGameHubCategoryType = 0;
        mActivityId = 0;
        mTitle = null;
        mGameId = 0;
        mGameView = null;
        mActivityUrl = null;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        mQuanId = JSONUtils.getInt("quan_id", jsonObject);
        mQuanTitle = JSONUtils.getString("quan_title", jsonObject);
        // Keys and field names differ: icon feeds mQuanIcon, num_user the member count, and review
        // the value returned by getGameReView().
        mQuanIcon = JSONUtils.getString("icon", jsonObject);
        mQuanMemberNum = JSONUtils.getInt("num_user", jsonObject);
        String moderatorName = JSONUtils.getString("moderator", jsonObject);
        // A null or empty moderator value is replaced by the placeholder 暂无, so after parse()
        // getModeratorName() never returns an empty string; for example a moderator value of ""
        // yields 暂无.
        mModeratorName = TextUtils.isEmpty(moderatorName) ? "暂无" : moderatorName;
        mYesterdayThreadNum = JSONUtils.getInt("num_thread_yesterday", jsonObject);
        mForumsId = JSONUtils.getInt("forum_id", jsonObject);
        mGameHubCategoryType = JSONUtils.getInt("category", jsonObject);

        mTitle = JSONUtils.getString("title", jsonObject);
        mActivityId = JSONUtils.getInt("activity_id", jsonObject);
        mActivityUrl = JSONUtils.getString("url", jsonObject);

        mGameId = JSONUtils.getInt("game_id", jsonObject);
        mGameView = JSONUtils.getString("review", jsonObject);
    }

    public String getActivityUrl() {
        return mActivityUrl;
    }

    public int getActivityId() {
        return mActivityId;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getGameId() {
        return mGameId;
    }

    public String getGameReView() {
        return mGameView;
    }

    public String getModeratorName() {
        return mModeratorName;
    }

    public int getQuanId() {
        return mQuanId;
    }

    public String getQuanTitle() {
        return mQuanTitle;
    }

    public String getQuanIcon() {
        return mQuanIcon;
    }

    public int getQuanMemberNum() {
        return mQuanMemberNum;
    }

    public int getYesterdayThreadNum() {
        return mYesterdayThreadNum;
    }

    public int getForumsId() {
        return mForumsId;
    }

    public int getGameHubCategoryType() {
        return mGameHubCategoryType;
    }
}
