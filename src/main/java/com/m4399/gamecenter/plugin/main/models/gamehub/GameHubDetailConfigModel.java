/*
 * Reads the post-kind id and name plus two switches from server JSON: whether the post button is
 * shown and the master-hall flag. The model is never reported as empty.
 */
package com.m4399.gamecenter.plugin.main.models.gamehub;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class GameHubDetailConfigModel extends ServerModel {

    private String mPostKindId;
    private String mPostKindName;
    private boolean postThread; // 发帖按钮
    /**
     * Read from the JSON key "masterHall".
     */
    private boolean isMasterHall;

    @Override
    public void parse(JSONObject jsonObject) {
        mPostKindId = JSONUtils.getString("postKindId", jsonObject);
        mPostKindName = JSONUtils.getString("postKindName", jsonObject);
        postThread = JSONUtils.getBoolean("postThread", jsonObject);
        isMasterHall = JSONUtils.getBoolean("masterHall", jsonObject);
    }

    @Override
    public boolean isEmpty() {
        // Always false, so even a cleared or unparsed config is treated as loaded.
        return false;
    }

    @Override
    public void clear() {
        mPostKindId = null;
        mPostKindName = null;
        postThread = false;
        isMasterHall = false;
    }

    public boolean getPostThread() {
        return postThread;
    }

    public boolean getIsMasterHall() {
        return isMasterHall;
    }

    public String getPostKindId() {
        return mPostKindId;
    }

    public String getPostKindName() {
        return mPostKindName;
    }
}
