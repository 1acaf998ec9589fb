/*
 * Holds the header of a feature-video page: a forum title, forum id, quan id and background
 * picture url read from JSON. isEmpty always returns false, so the header counts as present even
 * when every field is unset.
 */
package com.m4399.gamecenter.plugin.main.models.tags;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class FeatureVideoHeaderDataModel extends ServerModel {
    private int mForumId;
    private int mQuanId;
    private String mForumsTitle;
    private String mBgIcon;

    @Override
    public void parse(JSONObject jsonObject) {
        mForumsTitle = JSONUtils.getString("forums_title", jsonObject);
        // "forums_id" and "quan_id" are kept as two separate ids, exposed through getForumId and
        // getQuanId.
        mForumId = JSONUtils.getInt("forums_id", jsonObject);
        mQuanId = JSONUtils.getInt("quan_id", jsonObject);
        mBgIcon = JSONUtils.getString("pic_url", jsonObject);
    }
    public String getBgIcon() {
        return mBgIcon;
    }

    public String getForumTitle() {
        return mForumsTitle;
    }

    public int getForumId() {
        return mForumId;
    }

    public int getQuanId() {
        return mQuanId;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void clear() {
        mQuanId = 0;
        mForumId = 0;
        mForumsTitle = null;
        mBgIcon = null;
    }
}
