package com.m4399.gamecenter.plugin.main.models.mycenter;

/**
 * 背景图类型
 */
public class BackgroundType {
    /**
     * 其他类型
     */
    public static final int BACKGROUND_OTHER = 0;
    /**
     * 静态背景图
     */
    public static final int BACKGROUND_STATIC = 1;
    /**
     * 动态背景图
     */
    public static final int BACKGROUND_DYNAMIC = 2;
}
