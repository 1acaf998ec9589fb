/*
 * Extends the game model with an info line, a recommendation source and the raw JSON of the
 * recommended game.
 */
package com.m4399.gamecenter.plugin.main.models.battlereport;

import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;

import org.json.JSONObject;

/**
 * 战报中推荐的游戏model
 */

public class GamePlayingRecommendModel extends GameModel {

    private String mAppInfo;
    private String mRecommendBy;
    private String mJson;

    public String getAppInfo() {
        return mAppInfo;
    }

    @Override
    public String getRecommendBy() {
        return mRecommendBy;
    }

    public String getJson() {
        return mJson;
    }

    @Override
    public void parse(JSONObject jsonData) {
        // The superclass parse runs first, so the fields here are added on top of the shared game
        // fields. mJson keeps the whole input object as a string.
        super.parse(jsonData);
        mAppInfo = JSONUtils.getString("appinfo", jsonData);
        mRecommendBy = JSONUtils.getString("recommendBy", jsonData);
        mJson = jsonData.toString();
    }
}
