/*
 * Integer constants for game hub tab kinds, where 0 marks every tab other than the official ones.
 */
package com.m4399.gamecenter.plugin.main.models.gamehub;

/**
 * 游戏兴趣圈 TAB类型
 *
 */

public class GameHubTabType {
    public static final int OTHER_PAGE = 0; //除官方类型外的其他Tab
    public static final int GAMEHUB_RECOMMEND_TAB = 1; //官方推荐TabId
    public static final int GAMEHUB_OTHER_TAB = 2;
}
