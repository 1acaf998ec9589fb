/*
 * Holds one strategy news item parsed from server JSON. Its publish time is stored as the raw
 * server value and turned into relative-time text only when it is read.
 */
package com.m4399.gamecenter.plugin.main.models.gamedetail;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.DateUtils;
import com.m4399.framework.utils.JSONUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class StrategyNewsModel extends ServerModel implements Serializable {


    private String title;
    private String litpic;
    /**
     * Kept in seconds as sent by the server; getPubdate() converts it when called.
     */
    private long pubdate;
    private String icopath;
    private int newsId;
    private String author;
    private int type;

    public void parse(JSONObject jsonObject) {
        title = JSONUtils.getString("title", jsonObject);
        litpic = JSONUtils.getString("litpic", jsonObject);
        pubdate = JSONUtils.getLong("pubdate", jsonObject);
        author = JSONUtils.getString("author", jsonObject);
        type = JSONUtils.getInt("type", jsonObject);
        newsId = JSONUtils.getInt("news_id", jsonObject);
    }

    @Override
    public boolean isEmpty() {
        // The item counts as empty when "news_id" is missing or 0.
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
    }

    public String getTitle() {
        return title;
    }

    public String getLitpic() {
        return litpic;
    }

    /**
     * Multiplies seconds by 1000 to get milliseconds before asking DateUtils for the difference to
     * now. For example, a pubdate of 1,000 becomes 1,000,000 ms. The text is recomputed on every
     * call, so it changes as time passes.
     */
    public String getPubdate() {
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
