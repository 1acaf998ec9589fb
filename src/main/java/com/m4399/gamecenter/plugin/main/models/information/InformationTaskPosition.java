/*
 * Groups the string position codes for information tasks. The private constructor stops the class
 * from being instantiated.
 */
package com.m4399.gamecenter.plugin.main.models.information;

public class InformationTaskPosition {
    /**
     * 头条
     */
    public static final String HEADLINE = "1500";
    /**
     * 游戏详情
     */
    public static final String GAME_DETAIL = "9001";
    /**
     * 圈子详情
     */
    public static final String CIRCLE_DETAIL = "3200";

    private InformationTaskPosition() {
    }
}
