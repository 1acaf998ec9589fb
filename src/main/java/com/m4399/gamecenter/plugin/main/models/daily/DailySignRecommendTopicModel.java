/*
 * Holds a topic's id, name and description parsed from a JSON object, with emptiness decided by
 * the id alone.
 */
package com.m4399.gamecenter.plugin.main.models.daily;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 每日签到页的今日专题
 */
public class DailySignRecommendTopicModel extends ServerModel {

    private int mId;
    private String mName;
    private String mDesc;

    @Override
    public void parse(JSONObject jsonObject) {
        mId = JSONUtils.getInt("id", jsonObject);
        mName = JSONUtils.getString("name", jsonObject);
        mDesc = JSONUtils.getString("desc", jsonObject);
    }

    public int getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getDesc() {
        return mDesc;
    }

    @Override
    public boolean isEmpty() {
        // An id of 0 makes the topic empty even when it has a name.
        return mId == 0;
    }

    @Override
    public void clear() {
        // Cleared values match a new model's, so isEmpty is true afterwards.
        mId = 0;
        mName = null;
        mDesc = null;
    }
}
