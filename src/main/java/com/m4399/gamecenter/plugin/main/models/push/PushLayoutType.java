package com.m4399.gamecenter.plugin.main.models.push;

/**
 * 通知栏样式定义
 */
public class PushLayoutType {

    /**
     * 默认横幅
     */
    public static final String DEFAULT = "1";

    /**
     * 小图
     */
    public static final String SMALL_IMAGE = "2";
    /**
     * 中图
     */
    public static final String MID_IMAGE = "3";
}
