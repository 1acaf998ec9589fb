/*
 * Plain holder for one section header in the play-together area: which section it heads, whether a
 * "more" entry is shown, and the game id, forum id and game name that header carries. Callers fill
 * it through setters; nothing is parsed from JSON.
 */
package com.m4399.gamecenter.plugin.main.models.gamedetail;

/**
 * 游戏详情-一起玩标题下划线数据模型
 */

public class GameDetailTogetherTitleModel {
    /**
     * Section kinds passed to setType; mType starts at 0, which matches none of them until setType
     * is called.
     */
    public static final int TYPE_CLAN = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_TOPIC = 3;
    public static final int TYPE_FEED = 4;
    public static final int TYPE_PLAYING = 5;

    private boolean isHaveMore;
    private int mType = 0;

    private int mGameID;
    private int mForumsID;
    private String mGameName;

    public boolean isHaveMore() {
        return isHaveMore;
    }

    public void setHaveMore(boolean haveMore) {
        isHaveMore = haveMore;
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

    public String getGameName() {
        return mGameName;
    }

    public void setGameName(String gameName) {
        this.mGameName = gameName;
    }
}
