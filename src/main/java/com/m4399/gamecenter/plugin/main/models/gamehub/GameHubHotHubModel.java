/*
 * Describes a hot game hub for listing. parse reads id, title, forum id and icon, and takes
 * yesterday's reply count from a nested "counter" object.
 */
package com.m4399.gamecenter.plugin.main.models.gamehub;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class GameHubHotHubModel extends ServerModel {

    private int mId;
    private String mTitle;
    private int mForumId;
    private String mIcon;
    private int mYesterdayPostNum;
    /**
     * Set only through setType; parse does not read it and clear does not reset it.
     */
    private int mType;

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
    }

    public void parse(JSONObject jsonObject) {
        mId = JSONUtils.getInt("id", jsonObject);
        mTitle = JSONUtils.getString("title", jsonObject);
        mForumId = JSONUtils.getInt("forums_id", jsonObject);
        mIcon = JSONUtils.getString("icon", jsonObject);
        JSONObject counterObject = JSONUtils.getJSONObject("counter", jsonObject);
        // The count comes from "num_reply_yesterday" inside "counter", not from the top-level
        // object.
        mYesterdayPostNum = JSONUtils.getInt("num_reply_yesterday", counterObject);
    }

    @Override
    public boolean isEmpty() {
        // A zero id, as left by clear, marks the hub as empty.
        return mId == 0;
    }

    @Override
    public void clear() {
        mId = 0;
        // Text fields are reset to empty strings rather than null.
        mTitle = "";
        mForumId = 0;
        mIcon = "";
        mYesterdayPostNum = 0;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        this.mId = id;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public int getForumId() {
        return mForumId;
    }

    public void setForumId(int forumId) {
        this.mForumId = forumId;
    }

    public String getIcon() {
        return mIcon;
    }

    public void setIcon(String icon) {
        this.mIcon = icon;
    }

    public int getYesterdayPostNum() {
        return mYesterdayPostNum;
    }


}
