package com.m4399.gamecenter.plugin.main.models.favorite;

/**
 * 子版块
 */

public class GoodsSubType {
    /**商品频道*/
    public static final int GOODS = 51;
    /**虚拟币*/
    public static final int VIRTUAL_CURRENCY = 52;
    /**装扮频道*/
    public static final int DRESS_UP = 53;
    /**主题频道*/
    public static final int THEME = 54;
    /**表情频道*/
    public static final int EMOJI = 55;
}
