/*
 * Holds a game's id, app name and icon path parsed from JSON for the feature-video list; a zero id
 * marks it empty.
 */
package com.m4399.gamecenter.plugin.main.models.tags;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class FeatureVideoGameDataModel extends ServerModel {
    private int mGameId;
    private String mGameAppName;
    private String mGameIcon;


    @Override
    public void parse(JSONObject json) {
        mGameId = JSONUtils.getInt("id", json);
        // The app name is parsed and cleared but has no getter here, so only the id and icon reach
        // callers.
        mGameAppName = JSONUtils.getString("appname", json);
        mGameIcon = JSONUtils.getString("icopath", json);
    }

    public int getGameId(){
        return mGameId;
    }

    public String getGameIcon(){
        return mGameIcon;
    }


    @Override
    public boolean isEmpty() {
        return mGameId == 0;
    }

    @Override
    public void clear() {
        mGameId = 0;
        mGameAppName = null;
        mGameIcon = null;
    }
}
