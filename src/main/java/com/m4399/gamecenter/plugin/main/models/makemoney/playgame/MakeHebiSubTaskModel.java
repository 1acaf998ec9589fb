/*
 * Parses one sub-task record, reading hebi and status as ints and play_time, task_day and
 * description as strings. isEmpty looks only at hebi, and clear resets hebi, status and the
 * play-time and day strings.
 */
package com.m4399.gamecenter.plugin.main.models.makemoney.playgame;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class MakeHebiSubTaskModel extends ServerModel {

    private int mHebi;
    //格式：分钟
    private String mPlayTime;
    private String mTaskDay;
    private int mMakeHebiSubTaskStatus;

    //格式：[成功|失败]-文案描述
    private String mDescription;

    public int getHebi() {
        return mHebi;
    }

    public String getTaskDay() {
        return mTaskDay;
    }

    public int getMakeHebiSubTaskStatus() {
        return mMakeHebiSubTaskStatus;
    }

    public String getDescription() {
        return mDescription;
    }

    public void parse(JSONObject jsonObject) {
        mHebi = JSONUtils.getInt("hebi", jsonObject);
        mPlayTime = JSONUtils.getString("play_time", jsonObject);
        mTaskDay = JSONUtils.getString("task_day", jsonObject);
        mMakeHebiSubTaskStatus = JSONUtils.getInt("status", jsonObject);
        mDescription = JSONUtils.getString("description", jsonObject);
    }

    /**
     * A record with 0 hebi counts as empty even when its other fields are filled, for example hebi
     * 0 with status 2.
     */
    public boolean isEmpty() {
        return mHebi == 0;
    }

    @Override
    public void clear() {
        mHebi = 0;
        mPlayTime = null;
        mTaskDay = null;
        mMakeHebiSubTaskStatus = 0;
    }
}
