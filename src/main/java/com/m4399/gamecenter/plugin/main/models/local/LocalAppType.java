/*
 * Defines the three integer codes that describe where a locally installed app comes from.
 */
package com.m4399.gamecenter.plugin.main.models.local;

/**
 *  application_source/external	NUMBER	应用渠道是否来源于来源内部的游戏
 *  0：内部游戏;1：外部游戏;-1：第三方应用
 */
public class LocalAppType {
    public static final int APPLICATION = -1;
    public static final int INTERNAL_GAME = 0;
    public static final int EXTERNAL_GAME = 1;

}
