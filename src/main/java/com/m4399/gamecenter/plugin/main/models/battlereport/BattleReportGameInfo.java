/*
 * Describes a played game in the battle report. It holds the id, icon, name, package name, forum
 * id, quan id and last play time, all read from one JSON object.
 */
package com.m4399.gamecenter.plugin.main.models.battlereport;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.DateUtils;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 战报模块的游戏模型
 */
public class BattleReportGameInfo extends ServerModel {
    private int mGameId;
    private String mGameIcon;
    private String mGameName;
    private int mForumsId;
    private long mLastPlay;
    private int mQuanId;
    private String mPackageName;

    public int getGameId() {
        return mGameId;
    }

    public String getGameIcon() {
        return mGameIcon;
    }

    public String getGameName() {
        return mGameName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    public int getForumsId() {
        return mForumsId;
    }

    public int getQuanId() {
        return mQuanId;
    }

    /**
     * The raw lastPlay value is stored as parsed and is converted by DateUtils.converDatetime on
     * every call. The stored field and the returned value can therefore differ.
     */
    public long getLastPlayTime() {
        return DateUtils.converDatetime(mLastPlay);
    }

    @Override
    public void parse(JSONObject jsonData) {
        mGameId = JSONUtils.getInt("id", jsonData);
        mGameIcon = JSONUtils.getString("icopath", jsonData);
        mGameName = JSONUtils.getString("appname", jsonData);
        // Reads the key 'packag' exactly as spelled; the package name is taken only from that key.
        mPackageName = JSONUtils.getString("packag", jsonData);
        mForumsId = JSONUtils.getInt("forumsId", jsonData);
        mLastPlay = JSONUtils.getLong("lastPlay", jsonData);
        mQuanId = JSONUtils.getInt("quanId", jsonData);
    }

    @Override
    public boolean isEmpty() {
        // Emptiness depends on the game id alone, and BattleReportInfoModel relies on this check
        // for its own isEmpty.
        return mGameId == 0;
    }

    @Override
    public void clear() {
        mGameId = 0;
        mGameIcon = null;
        mGameName = null;
        mForumsId = 0;
        mLastPlay = 0;
        mQuanId = 0;
    }
}
