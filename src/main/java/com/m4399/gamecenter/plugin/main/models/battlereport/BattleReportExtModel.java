/*
 * Holds the extra jump parameters of a related item: an id, a tag id, a thread id and a url, each
 * read from a flat JSON key.
 */
package com.m4399.gamecenter.plugin.main.models.battlereport;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 资讯、活动等额外参数
 */

public class BattleReportExtModel extends ServerModel {
    // 活动id
    private int id;
    private int tagId;
    private int threadId;
    // 文章url
    private String url;

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public int getTagId() {
        return tagId;
    }

    public int getThreadId() {
        return threadId;
    }

    @Override
    public void parse(JSONObject jsonData) {
        id = JSONUtils.getInt("id", jsonData);
        tagId = JSONUtils.getInt("tagId", jsonData);
        threadId = JSONUtils.getInt("threadId", jsonData);
        url = JSONUtils.getString("url", jsonData);
    }

    /**
     * Always reports non-empty, so no emptiness check ever drops it, even when every field is 0 or
     * null.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void clear() {
        this.id = 0;
        this.tagId = 0;
        this.threadId = 0;
        this.url = null;
    }
}
