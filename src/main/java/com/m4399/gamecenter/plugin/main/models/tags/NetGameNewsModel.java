/*
 * Holds one news article for an online game. parse copies an id, a game id, a title, a picture, a
 * timestamp and a view count from JSON, clear zeroes them, and getters expose them. A zero id
 * marks the article as empty.
 */
package com.m4399.gamecenter.plugin.main.models.tags;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class NetGameNewsModel extends ServerModel {

    private int mId;
    private int mGameId;
    private String mTitle;
    private String mPic;
    private long mTime;
    private int mViewCount;

    public int getId() {
        return mId;
    }

    public int getGameId() {
        return mGameId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getPic() {
        return mPic;
    }

    public long getTime() {
        return mTime;
    }

    public int getViewCount() {
        return mViewCount;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        mId = JSONUtils.getInt("id", jsonObject);
        // The game id is stored apart from the article id; isEmpty looks only at the article id.
        mGameId = JSONUtils.getInt("game_id", jsonObject);
        mTitle = JSONUtils.getString("title", jsonObject);
        mPic = JSONUtils.getString("litpic", jsonObject);
        // "dateline" is read as a long and kept as is; this class does no date formatting.
        mTime = JSONUtils.getLong("dateline", jsonObject);
        mViewCount = JSONUtils.getInt("num_view", jsonObject);
    }

    @Override
    public boolean isEmpty() {
        return mId == 0;
    }

    @Override
    public void clear() {
        mId = 0;
        mGameId = 0;
        mTitle = null;
        mPic = null;
        mTime = 0;
        mViewCount = 0;
    }
}
