/*
 * One guide or news item parsed from JSON into title, thumbnail, publish time, author, type and
 * news id. The game id is not parsed and must be supplied through setGameId. isEmpty treats a zero
 * news id as empty, and getPubdate turns the stored time into display text on each call.
 */
package com.m4399.gamecenter.plugin.main.models.gamedetail;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.DateUtils;
import com.m4399.framework.utils.JSONUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 攻略信息
 *
 */

public class NewsInfoModel extends ServerModel implements Serializable {
    private String title;
    private String litpic;
    private long pubdate;
    /**
     * parse never sets this field, so getIcopath returns null unless it was set some other way.
     */
    private String icopath;
    private int newsId;
    private String author;
    private int type;
    private int mGameId;

    public int getGameId() {
        return mGameId;
    }

    public void setGameId(int gameId) {
        mGameId = gameId;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        title = JSONUtils.getString("title", jsonObject);
        litpic = JSONUtils.getString("litpic", jsonObject);
        // Stored in seconds; getPubdate scales it to milliseconds.
        pubdate = JSONUtils.getLong("pubdate", jsonObject);
        author = JSONUtils.getString("author", jsonObject);
        type = JSONUtils.getInt("type", jsonObject);
        newsId = JSONUtils.getInt("news_id", jsonObject);
    }

    @Override
    public boolean isEmpty() {
        return newsId == 0;
    }

    @Override
    public void clear() {
        newsId = 0;
        title = null;
        litpic = null;
        pubdate = 0;
        icopath = null;
        author = null;
        type = 0;
        mGameId = 0;
    }

    public String getTitle() {
        return title;
    }

    public String getLitpic() {
        return litpic;
    }

    public String getPubdate() {
        // Multiplies by 1000 before calling the helper, e.g. 1500000000 s becomes 1500000000000
        // ms; the text is computed on every call, not cached.
        return DateUtils.getTimeDifferenceToNow(pubdate * 1000);
    }

    public String getIcopath() {
        return icopath;
    }

    public int getNewsId() {
        return newsId;
    }

    public String getAuthor() {
        return author;
    }

    public int getType() {
        return type;
    }
}
