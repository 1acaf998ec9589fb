/*
 * Holds one video card read from a server JSON object: an id, title, cover, URL and the game it
 * belongs to. parse fills these from fixed keys. isEmpty treats a zero id as "no card", and clear
 * sets the id back to 0 so the model reports empty again.
 */
package com.m4399.gamecenter.plugin.main.models.tags;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;

import org.json.JSONObject;

public class VideoCardModel extends ServerModel {

    private int mVideoId;
    private String mVideoTitle;
    private String mVideoCover;
    private String mVideoUrl;
    // 游戏
    private GameModel mGame;

    public String getVideoTitle() {
        return mVideoTitle;
    }

    public String getVideoCover() {
        return mVideoCover;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public GameModel getGame() {
        return mGame;
    }

    public void parse(JSONObject json) {
        mVideoId = JSONUtils.getInt("video_id", json);
        mVideoTitle = JSONUtils.getString("video_title", json);
        mVideoCover = JSONUtils.getString("video_cover", json);
        mVideoUrl = JSONUtils.getString("video_url", json);

        // A new GameModel is made on every parse and replaces any earlier one, so getGame is
        // non-null once parse has run.
        mGame = new GameModel();
        mGame.parse(JSONUtils.getJSONObject("game", json));
    }

    public boolean isEmpty() {
        return mVideoId == 0;
    }

    @Override
    public void clear() {
        mVideoId = 0;
        mVideoTitle = null;
        mVideoCover = null;
        mGame = null;
    }
}
