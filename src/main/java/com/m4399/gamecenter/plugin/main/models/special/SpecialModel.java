/*
 * Holds a topic list entry from server JSON (id, title, picture URL and game count), using the
 * "3_3" variants of the title and picture keys; an id of 0 means empty.
 */
package com.m4399.gamecenter.plugin.main.models.special;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 专题列表Model
 *
 */
public class SpecialModel extends ServerModel {

    private int mId;
    private String mTitle;
    private String mPicUrl;
    private String mGameNum;

    @Override
    public void parse(JSONObject jsonObject) {
        mId = JSONUtils.getInt("id", jsonObject);
        mTitle = JSONUtils.getString("app_title_3_3", jsonObject);
        mPicUrl = JSONUtils.getString("appFace3_3", jsonObject);
        mGameNum = JSONUtils.getString("num_game", jsonObject);
    }

    @Override
    public boolean isEmpty() {
        return mId == 0;
    }

    @Override
    public void clear() {
        mId = 0;
        mTitle = null;
        mPicUrl = null;
        mGameNum = null;
    }

    public int getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getPicUrl() {
        return mPicUrl;
    }

    /**
     * The count is kept as the raw string, and the " 款" unit is added on each call, so "12" is
     * returned as "12 款".
     */
    public String getGameNum() {
        return mGameNum + " 款";
    }
}
