/*
 * Holds an untyped, mutable list of video entries; getVideos returns the live list for callers to
 * fill and read.
 */
package com.m4399.gamecenter.plugin.main.models.gamedetail;

import java.util.ArrayList;

/**
 * 游戏详情-一起玩下划线数据模型
 *
 */

public class GameDetailTogetherVideoModel {
    private ArrayList<Object> mVideos = new ArrayList<>();

    public ArrayList<Object> getVideos() {
        return mVideos;
    }
}
