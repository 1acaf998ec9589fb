/*
 * Holds one hub search suggestion, read as an id and title string pair; only the title is exposed,
 * and the id only decides emptiness.
 */
package com.m4399.gamecenter.plugin.main.models.gamehub;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 游戏兴趣圈搜索 联想词
 *
 */

public class GameHubSearchAssociateModel extends ServerModel {
    private String mId;
    private String mTitle;

    public String getTitle() {
        return mTitle;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        mId = JSONUtils.getString("id", jsonObject);
        mTitle = JSONUtils.getString("title", jsonObject);
    }

    @Override
    public boolean isEmpty() {
        // A suggestion with a null id counts as empty even when it has a title.
        return mId == null;
    }

    @Override
    public void clear() {
        mId = null;
        mTitle = null;
    }
}
