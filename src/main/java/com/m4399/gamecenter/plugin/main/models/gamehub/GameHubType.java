/*
 * Integer constants for hub types: game, general and interest hubs take 0 to 2, and GAMEHUBTYPNONE
 * sits outside that range at 3.
 */
package com.m4399.gamecenter.plugin.main.models.gamehub;

/**
 * @category 兴趣圈 TAB类型
 */
public class GameHubType {

    public static final int GAMEHUBTYPNONE = 3;
    /**
     * 游戏圈
     */
    public static final int GAMEHUBTYPEGAME = 0;
    /**
     * 普通圈
     */
    public static final int GAMEHUBTYPEGENERAL = 1;
    /**
     * 兴趣圈
     */
    public static final int GAMEHUBTYPEINTEREST = 2;
}
