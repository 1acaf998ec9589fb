package com.m4399.gamecenter.plugin.main.models.gamehub;

/**
 * 关注/取消关注 HUB
 */
public class GameHubFollowType {

    /**
     * 关注
     */
    public static final String GAMEHUB_JOIN = "1";
    /**
     * 取消关注
     */
    public static final String GAMEHUB_QUIT = "0";
}
