/*
 * Holds one activity entry for the square screen, read from a JSON object by parse and reset by
 * clear, with getters for the four parsed values. An entry counts as empty when its id is zero, so
 * the url, poster and title play no part in that check.
 */
package com.m4399.gamecenter.plugin.main.models.square;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 功能：广场-活动模块的Model
 * <p>
 */
public class SquareActivityModel extends ServerModel {
    private int mJumpId;
    private String mJumpUrl;
    private String mActivityPoster;
    private String mActivityName;

    @Override
    public void parse(JSONObject jsonObject) {
        // The "id" key feeds the jump id, which isEmpty uses as the presence marker.
        mJumpId = JSONUtils.getInt("id", jsonObject);
        mJumpUrl = JSONUtils.getString("url", jsonObject);
        mActivityPoster = JSONUtils.getString("poster", jsonObject);
        mActivityName = JSONUtils.getString("title",jsonObject);
    }

    @Override
    public boolean isEmpty() {
        return mJumpId == 0;
    }

    @Override
    public void clear() {
        mJumpId = 0;
        mJumpUrl = null;
        mActivityPoster = null;
        mActivityName = null;
    }

    public int getJumpId() {
        return mJumpId;
    }

    public String getJumpUrl() {
        return mJumpUrl;
    }

    public String getActivityPoster() {
        return mActivityPoster;
    }

    public String getActivityName() {
        return mActivityName;
    }
}
