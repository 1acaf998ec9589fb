package com.m4399.gamecenter.plugin.main.models.makemoney.playgame;

/**
 * AppendRewardTaskModel compares against TYPE_GAME, while RecommendTaskModel checks the literal 1.
 */
public class MakeHebiType {

    //  1:游戏
    public static final int TYPE_GAME = 1;
}
