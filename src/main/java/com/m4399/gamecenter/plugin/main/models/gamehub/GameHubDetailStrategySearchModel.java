/*
 * Holds one strategy search result: its id, title, picture address and publish time, filled by
 * parse and reset by clear.
 */
package com.m4399.gamecenter.plugin.main.models.gamehub;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 攻略-搜索
 *
 */
public class GameHubDetailStrategySearchModel extends ServerModel {

    /**
     * ID
     */
    private String id;
    /**
     * 标题
     */
    private String title;
    /**
     * 网络图片
     */
    private String litpic;
    /**
     * 帖子发布时间
     */
    private String pubdate;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getLitpic() {
        return litpic;
    }

    public String getPubdate() {
        return pubdate;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        // Keys guarded by has are left untouched when they are absent, so values from an earlier
        // parse survive unless clear ran first. The title is always read.
        if (jsonObject.has("id"))
            this.id = JSONUtils.getString("id", jsonObject);

        this.title = JSONUtils.getString("title", jsonObject);

        if (jsonObject.has("litpic"))
            this.litpic = JSONUtils.getString("litpic", jsonObject);

        if (jsonObject.has("pubdate"))
            this.pubdate = JSONUtils.getString("pubdate", jsonObject);
    }

    @Override
    public boolean isEmpty() {
        // Only the id decides emptiness, so a result with a title but no "id" key counts as empty.
        return id == null;
    }

    @Override
    public void clear() {
        this.id = null;
        this.title = null;
        this.litpic = null;
        this.pubdate = null;
    }

}
