/*
 * Parses a game tag from JSON into a title, logo picture and numeric id; an id of 0 marks the tag
 * as empty, and clear restores exactly that state.
 */
package com.m4399.gamecenter.plugin.main.models.live;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class LiveGameTagModel extends ServerModel {
    private String mTitle;
    private String mPic;
    private int mGameLiveTagID;

    public String getTitle() {
        return mTitle;
    }

    public String getPic() {
        return mPic;
    }

    public int gttTagID() {
        return mGameLiveTagID;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        mTitle = JSONUtils.getString("name", jsonObject);
        mPic = JSONUtils.getString("logo", jsonObject);
        mGameLiveTagID = JSONUtils.getInt("id", jsonObject);
    }

    @Override
    public boolean isEmpty() {
        // A missing or zero id makes the tag empty even when a title and logo are present.
        return mGameLiveTagID == 0;
    }

    @Override
    public void clear() {
        mTitle = null;
        mPic = null;
        mGameLiveTagID = 0;
    }
}
