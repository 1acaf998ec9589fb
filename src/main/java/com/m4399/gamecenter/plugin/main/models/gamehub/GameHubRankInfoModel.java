/*
 * Holds one row of a hub ranking list: the hub and forum ids, icon, hub title and yesterday's
 * thread count, all read from JSON. The rank position is not read from JSON and has to be set by
 * the caller through setRank() after parsing.
 */
package com.m4399.gamecenter.plugin.main.models.gamehub;

import android.text.TextUtils;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 游戏排行列表
 *
 */

public class GameHubRankInfoModel extends ServerModel {

    private int mRank;
    private String mIcon;
    private String mName;
    private int mNum;
    private int mHubId;
    private int mForumId;


    public int getNum() {
        return mNum;
    }

    public String getIcon() {
        return mIcon;
    }

    public String getName() {
        return mName;
    }

    public int getRank() {
        return mRank;
    }

    public int getHubId() {
        return mHubId;
    }

    public int getForumId() {
        return mForumId;
    }


    public void setRank(int rank) {
        mRank = rank;
    }

    @Override
    public void parse(JSONObject jsonObject) {

        mHubId = JSONUtils.getInt("quan_id", jsonObject);
        mForumId = JSONUtils.getInt("forum_id", jsonObject);
        mIcon = JSONUtils.getString("icon", jsonObject);
        mName = JSONUtils.getString("quan_title", jsonObject);
        // getNum() returns this count of threads from yesterday.
        mNum = JSONUtils.getInt("num_thread_yesterday", jsonObject);

    }

    @Override
    public boolean isEmpty() {
        // A row with a null or empty hub title counts as empty, regardless of its ids.
        return TextUtils.isEmpty(mName);
    }

    @Override
    public void clear() {
        mRank = 0;
        mIcon = null;
        mName = null;
        mNum = 0;
    }
}
