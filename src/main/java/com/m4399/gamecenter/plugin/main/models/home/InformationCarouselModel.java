/*
 * Holds one carousel slide of news linked to a game, filled by parse from a server JSON object and
 * read back through getters; clear returns every field to 0 or null.
 */
package com.m4399.gamecenter.plugin.main.models.home;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 轮播图对应的游戏信息
 */
public class InformationCarouselModel extends ServerModel {
    private int mNewsId;
    private String mTitle;
    private String mGalleryImageUrl;
    private int mGameId;
    private String mIconUrl;

    public void parse(JSONObject json) {
        mNewsId = JSONUtils.getInt("news_id", json);
        mTitle = JSONUtils.getString("title", json);
        mGalleryImageUrl = JSONUtils.getString("gallaryImg", json);
        mGameId = JSONUtils.getInt("gid", json);
        mIconUrl = JSONUtils.getString("icopath", json);
    }

    public boolean isEmpty() {
        // Only the news id decides emptiness, so a slide with a game id but news id 0 still counts
        // as empty.
        return mNewsId == 0;
    }

    @Override
    public void clear() {
        mNewsId = 0;
        mGameId = 0;
        mTitle = null;
        mGalleryImageUrl = null;
        mIconUrl = null;
    }

    public int getNewsId() {
        return mNewsId;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getGameId() {
        return mGameId;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public String getGalleryImageUrl() {
        return mGalleryImageUrl;
    }
}
