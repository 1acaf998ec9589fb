/*
 * Adds the owning game's id, name and package to the base gift data, read from the nested "game"
 * object after the base fields are parsed. Name and package start as empty strings and stay that
 * way when the JSON has no "game" object.
 */
package com.m4399.gamecenter.plugin.main.models.gift;

import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 带游戏信息的礼包
 */
public class GiftGameModel extends GiftBaseModel {
    private String mGameName = "";
    private int mGameId;
    private String mPackageName = "";

    public int getGameId() {
        return mGameId;
    }

    public String getGameName() {
        return mGameName;
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    public String getPackageName() {
        return mPackageName;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        // Without a "game" key the game fields keep their previous values.
        if (jsonObject.has("game")) {
            JSONObject gameJsonObject = JSONUtils.getJSONObject("game", jsonObject);
            mGameId = JSONUtils.getInt("id", gameJsonObject);
            mGameName = JSONUtils.getString("appname", gameJsonObject);
            // The package name is read from the key "packag" as spelled.
            mPackageName = JSONUtils.getString("packag", gameJsonObject);
        }
    }

    /**
     * Resets only the game fields, to zero and null; the base gift fields are left as they are.
     */
    @Override
    public void clear() {
        mGameId = 0;
        mGameName = null;
        mPackageName = null;
    }
}
