/*
 * Plain holder of a game id and name for the guide page's footer item; callers set and read both,
 * and nothing is parsed from JSON.
 */
package com.m4399.gamecenter.plugin.main.models.gamedetail;

/**
 * 游戏详情-攻略-查看攻略页面的游戏资讯model
 *
 */

public class GameStrategyFootModel {

    private int mGameId;
    private String mGameName;

    public void setGameId(int gameId){
        this.mGameId=gameId;
    }

    public int getGameId(){
        return this.mGameId;
    }


    public void setGameName(String GameName){
        this.mGameName = GameName;
    }

    public String getGameName(){
        return this.mGameName;
    }
}
