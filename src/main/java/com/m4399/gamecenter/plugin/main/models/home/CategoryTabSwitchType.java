package com.m4399.gamecenter.plugin.main.models.home;

/**
 * 分类Tab切换-切换方块的tab类型
 */

public class CategoryTabSwitchType {
    /**
     * 切换的tab为游戏分类tab
     */
    public static final int TAB_SWITCH_TYPE_CATEGORY = 1;

    /**
     * 切换的tab为游戏标签tab
     */
    public static final int TAB_SWITCH_TYPE_TAG = 2;
}
