package com.m4399.gamecenter.plugin.main.models.makemoney.playgame;

/**
 * AppendRewardTaskModel and RecommendTaskModel compare against TYPE_GAME.
 */
public class MakeHebiType {

    //  1:游戏
    public static final int TYPE_GAME = 1;
}
