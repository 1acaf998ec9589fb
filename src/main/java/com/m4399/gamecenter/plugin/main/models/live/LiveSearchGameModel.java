/*
 * Parses a game search result from JSON: id, name, logo and the number of live streams for it. A
 * game id of 0 marks it empty, and clear returns it to that state with null text.
 */
package com.m4399.gamecenter.plugin.main.models.live;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class LiveSearchGameModel extends ServerModel {
    private int mGameId;
    private int mLiveCount;
    private String mGameName;
    private String mIconUrl;

    public String getGameName() {
        return mGameName;
    }

    public int getLiveCount() {
        return mLiveCount;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public int getGameId() {
        return mGameId;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        mGameId = JSONUtils.getInt("game_id", jsonObject);
        mGameName = JSONUtils.getString("game_name", jsonObject);
        mIconUrl = JSONUtils.getString("game_logo", jsonObject);
        // The live count comes from tv_num and is stored as given, so it can be 0 for a game with
        // no streams.
        mLiveCount = JSONUtils.getInt("tv_num", jsonObject);
    }

    @Override
    public boolean isEmpty() {
        return mGameId == 0;
    }

    @Override
    public void clear() {
        mGameId = 0;
        mGameName = null;
        mLiveCount = 0;
        mIconUrl = null;
    }
}
