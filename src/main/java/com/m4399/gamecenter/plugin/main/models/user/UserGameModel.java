package com.m4399.gamecenter.plugin.main.models.user;

import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;

import org.json.JSONObject;

/**
 * 用户玩过的游戏：游戏信息之外加上玩的次数和最近一次的时间(秒)
 */
public class UserGameModel extends GameModel {

    private String mNumPlay;
    private String mDateLine;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        mNumPlay = JSONUtils.getString("num", json);
        mDateLine = JSONUtils.getString("dateline", json);
    }

    public String getNumPlay() {
        return mNumPlay;
    }

    public String getDateLine() {
        return mDateLine;
    }

    @Override
    public void clear() {
        super.clear();
        mNumPlay = null;
        mDateLine = null;
    }
}
