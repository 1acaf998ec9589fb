/*
 * Plain holder carrying only a game id for the guide page's search item; callers set and read it.
 */
package com.m4399.gamecenter.plugin.main.models.gamedetail;

/**
 * 游戏详情-攻略-查看攻略页面的游戏资讯model
 *
 */

public class GameStrategySearchModel {

    private int mGameId;

    public void setGameId(int gameId){
        this.mGameId=gameId;
    }

    public int getGameId(){
        return this.mGameId;
    }


}
