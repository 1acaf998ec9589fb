/*
 * A game-announcement entry: parse reads the type and title from the top level and the tag id and
 * circle id from the nested "ext" object. An empty or null title makes the entry empty, and clear
 * zeroes the ids and nulls the title.
 */
package com.m4399.gamecenter.plugin.main.models.gamedetail;

import android.text.TextUtils;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 游戏详情-游戏公告数据模型
 *
 */

public class GameNoticeModel extends ServerModel {
    private int mType;
    private int mTagId;
    private int mQuanId;
    private String mTitle;

    public int getType() {
        return mType;
    }

    public int getTagId() {
        return mTagId;
    }

    public int getQuanId() {
        return mQuanId;
    }

    public String getTitle() {
        return mTitle;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        mType = JSONUtils.getInt("type", jsonObject);
        mTitle = JSONUtils.getString("title", jsonObject);
        // Tag and circle ids live under "ext", not at the top level of the object.
        JSONObject extObj = JSONUtils.getJSONObject("ext", jsonObject);
        mTagId = JSONUtils.getInt("tagId", extObj);
        mQuanId = JSONUtils.getInt("quanId", extObj);
    }

    @Override
    public boolean isEmpty() {
        return TextUtils.isEmpty(mTitle);
    }

    @Override
    public void clear() {
        mType = 0;
        mTagId = 0;
        mQuanId = 0;
        mTitle = null;
    }
}
