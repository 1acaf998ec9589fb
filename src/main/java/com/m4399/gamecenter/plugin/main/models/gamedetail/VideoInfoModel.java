/*
 * Parses the same video fields as StrategyVideoModel from server JSON and also keeps the playable
 * video URL. An id of 0 marks the model as empty.
 */
package com.m4399.gamecenter.plugin.main.models.gamedetail;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class VideoInfoModel extends ServerModel implements Serializable{
    private int id;
    private String imgUrl;
    /**
     * Raw "dateline" value read as an int and widened. No unit conversion is applied, so getDate()
     * returns exactly what the server sent.
     */
    private long date;
    private String name;
    private int gameId;
    private String author;
    private String mVideoUrl;

    public void parse(JSONObject jsonObject) {
        id = JSONUtils.getInt("id", jsonObject);
        imgUrl = JSONUtils.getString("video_poster", jsonObject);
        date = JSONUtils.getInt("dateline", jsonObject);
        name = JSONUtils.getString("title", jsonObject);
        gameId = JSONUtils.getInt("gameId", jsonObject);
        author = JSONUtils.getString("author", jsonObject);
        // Comes from the "video_url" key. It is the only field this model reads beyond the
        // strategy video fields.
        mVideoUrl = JSONUtils.getString("video_url", jsonObject);
    }

    @Override
    public boolean isEmpty() {
        // Emptiness depends only on the id, so an entry with a URL but no id is still treated as
        // empty.
        return id == 0;
    }

    @Override
    public void clear() {
        id = 0;
        imgUrl = null;
        date = 0;
        name = null;
        gameId = 0;
        author = null;
        mVideoUrl = null;
    }

    public int getId() {
        return id;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public long getDate() {
        return date;
    }

    public String getName() {
        return name;
    }

    public int getGameId() {
        return gameId;
    }

    public String getAuthor() {
        return author;
    }


    public String getVideoUrl() {
        return mVideoUrl;
    }
}
