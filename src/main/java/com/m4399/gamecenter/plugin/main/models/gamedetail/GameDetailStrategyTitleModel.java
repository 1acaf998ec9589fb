/*
 * Plain holder for a strategy section title: its type, the game id it belongs to, and whether a
 * "show more" link applies. All three are set through setters and nothing here validates them.
 */
package com.m4399.gamecenter.plugin.main.models.gamedetail;

public class GameDetailStrategyTitleModel {

    private boolean mIsShowMore;
    private int mType;
    private int mGameId;

    public void setShowMore(boolean showMore) {
        this.mIsShowMore = showMore;
    }

    public boolean isShowMore() {
        return mIsShowMore;
    }

    public void setGameId(int gameId) {
        this.mGameId = gameId;
    }

    public int getGameId() {
        return mGameId;
    }

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        this.mType = type;
    }
}
