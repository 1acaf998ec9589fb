/*
 * Mutable holder for a bottom entry in the game detail's together section, keyed by game name,
 * game id, forum id and a type code. The type is meant to be one of the TYPE_ constants, but it
 * starts at 0, which matches none of them until setType is called.
 */
package com.m4399.gamecenter.plugin.main.models.gamedetail;

public class GameDetailTogetherBottomModel {
    public static final int TYPE_TOPIC = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_ZONE = 3;
    private String mGameName;
    /**
     * 0 is not one of TYPE_TOPIC, TYPE_VIDEO or TYPE_ZONE, so an unset entry matches none of them.
     */
    private int mType = 0;
    private int mGameID;
    private int mForumsID;

    public String getGameName() {
        return mGameName;
    }

    public void setGameName(String gameName) {
        this.mGameName = gameName;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }

    public int getGameID() {
        return mGameID;
    }

    public void setGameID(int gameID) {
        this.mGameID = gameID;
    }

    public int getForumsID() {
        return mForumsID;
    }

    public void setForumsID(int forumsID) {
        this.mForumsID = forumsID;
    }
}
