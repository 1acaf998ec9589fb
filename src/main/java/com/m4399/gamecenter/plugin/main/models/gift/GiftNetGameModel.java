/*
 * Holds one game entry of a gift listing, parsed from a server JSON object: parse fills the game
 * id, name, icon, total and today's increment. The header title and the installed flag are never
 * read from JSON and change only through their setters. Identity rests on the game id alone, which
 * both isEmpty and equals use.
 */
package com.m4399.gamecenter.plugin.main.models.gift;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class GiftNetGameModel extends ServerModel {
    private String mIconUrl;
    private int mGameId;
    private int mAddNumByToday;
    private String mGameName;
    private boolean mIsFromInstalled;
    private String mHeaderTitle;
    private int mTotal;

    public String getIconUrl(){
        return mIconUrl;
    }

    public String getGameName(){
        return mGameName;
    }

    public int getAddNumByToday(){
        return mAddNumByToday;
    }

    public int getTotal(){
        return mTotal;
    }

    public int getGameId() {
        return mGameId;
    }

    public void setGameId(int gameId) {
        this.mGameId = gameId;
    }

    public void setFromInstalled(boolean fromInstalled) {
        this.mIsFromInstalled = fromInstalled;
    }

    public void setHeaderTitle(String headerTitle) {
        this.mHeaderTitle = headerTitle;
    }

    public String getHeaderTitle() {
        return mHeaderTitle;
    }

    public boolean isFromInstalled(){
        return mIsFromInstalled;
    }

    @Override
    public void parse(JSONObject data) {
        // A record whose game_id parses to 0 is reported empty by isEmpty below, whatever else it
        // carries.
        mGameId = JSONUtils.getInt("game_id", data);
        mGameName = JSONUtils.getString("appname", data);
        mIconUrl = JSONUtils.getString("icopath", data);
        mTotal = JSONUtils.getInt("total", data);
        mAddNumByToday = JSONUtils.getInt("increment", data);
    }

    @Override
    public boolean isEmpty() {
        return mGameId == 0;
    }

    @Override
    public void clear() {
        mGameId = 0;
        mGameName = null;
        mIconUrl = null;
        mAddNumByToday = 0;
        mIsFromInstalled = false;
        mTotal = 0;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (o instanceof GiftNetGameModel) {
            GiftNetGameModel model = (GiftNetGameModel) o;
            // Only the game id is compared: two models for game 12 with different names or totals
            // are equal.
            return model.getGameId() == getGameId();
        }
        return false;
    }
}
