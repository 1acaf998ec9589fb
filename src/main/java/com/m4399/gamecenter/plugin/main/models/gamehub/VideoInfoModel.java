/*
 * Describes one video parsed from server JSON: its link, cover image, date, title, description
 * from "info", author, and the game's icon and id taken from a nested "game" object. isEmpty
 * treats an id of zero as no video, and clear resets every field so the instance can be parsed
 * again.
 */
package com.m4399.gamecenter.plugin.main.models.gamehub;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/***
 * Video model
 */
public class VideoInfoModel extends ServerModel {

    private int id;
    private String url;
    private String imgUrl;
    private long date;
    private String title;
    private String gameIcon;
    private String desc;
    private int gameId;
    private String author;

    /**
     * Flat keys are read first; the game fields come from the nested "game" object, whose "id" is
     * separate from the video's own "id".
     */
    public void parse(JSONObject jsonObject) {
        id = JSONUtils.getInt("id", jsonObject);
        url = JSONUtils.getString("url", jsonObject);
        imgUrl = JSONUtils.getString("img", jsonObject);
        // The date is read as an int and widened into the long field.
        date = JSONUtils.getInt("date", jsonObject);
        title = JSONUtils.getString("title", jsonObject);
        desc = JSONUtils.getString("info", jsonObject);
        author = JSONUtils.getString("author", jsonObject);
        JSONObject gameJson = JSONUtils.getJSONObject("game", jsonObject);
        gameIcon = JSONUtils.getString("icopath", gameJson);
        gameId = JSONUtils.getInt("id", gameJson);
    }

    public boolean isEmpty() {
        return id == 0;
    }

    /**
     * Resets all nine fields; id ends at 0, so isEmpty becomes true.
     */
    @Override
    public void clear() {
        id = 0;
        url = null;
        imgUrl = null;
        date = 0;
        title = null;
        gameIcon = null;
        desc = null;
        gameId = 0;
        author = null;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public long getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }

    public String getGameIcon() {
        return gameIcon;
    }

    public String getDesc() {
        return desc;
    }

    public int getGameId() {
        return gameId;
    }

    public String getAuthor() {
        return author;
    }
}
