/*
 * Adds a recommended state to a zone detail comment: the weight key is stored as an int, and any
 * value above zero counts as recommended.
 */
package com.m4399.gamecenter.plugin.main.models.comment;

import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class ZoneDetailHotCommentModel extends ZoneDetailCommentModel {

    private int mIsRecommend;

    public boolean isRecommend() {
        return mIsRecommend > 0;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        mIsRecommend= JSONUtils.getInt("weight", jsonObject);
    }
}
