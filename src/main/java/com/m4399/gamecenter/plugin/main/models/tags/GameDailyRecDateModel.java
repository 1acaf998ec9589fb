/*
 * Holds a recommendation calendar day, made of a long date, a game id and a game name, and is
 * filled only through setters. parse and clear do nothing, and isEmpty always returns false.
 */
package com.m4399.gamecenter.plugin.main.models.tags;

import com.m4399.framework.models.ServerModel;

import org.json.JSONObject;

/**
 * 功能：推荐日历
 * <p/>
 */
public class GameDailyRecDateModel extends ServerModel {
    /**
     * This class fixes no unit for the date; it stores whatever setDate receives.
     */
    private long mDate;
    private int mGameId;
    private String mGameName;

    @Override
    public void parse(JSONObject jsonObject) {

    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void clear() {

    }

    public long getDate() {
        return mDate;
    }

    public void setDate(long date) {
        mDate = date;
    }

    public int getGameId() {
        return mGameId;
    }

    public void setGameId(int gameId) {
        mGameId = gameId;
    }

    public String getGameName() {
        return mGameName;
    }

    public void setGameName(String gameName) {
        mGameName = gameName;
    }
}
