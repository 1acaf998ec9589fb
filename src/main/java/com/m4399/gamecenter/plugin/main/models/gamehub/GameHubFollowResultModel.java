/*
 * Carries the server's reply to following or unfollowing a game hub: the follower count, the hub
 * id and a joined flag.
 */
package com.m4399.gamecenter.plugin.main.models.gamehub;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class GameHubFollowResultModel extends ServerModel {

    /**
     * 关注人数
     */
    private int mNum;
    /**
     * 圈子ID
     */
    private int mId;

    private boolean isJoined;

    @Override
    public void parse(JSONObject jsonObject) {
        mNum = JSONUtils.getInt("num", jsonObject);
        mId = JSONUtils.getInt("id", jsonObject);
        isJoined = JSONUtils.getBoolean("joined", jsonObject);
    }

    @Override
    public boolean isEmpty() {
        // A hub id of 0, which is also the value after clear, marks the result as empty.
        return mId == 0;
    }

    @Override
    public void clear() {
        mNum = 0;
        mId = 0;
        isJoined = false;
    }

    public int getNum() {
        return mNum;
    }

    public int getId() {
        return mId;
    }
}
