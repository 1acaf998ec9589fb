/*
 * Carries one banner of the my-page carousel, filled by parse from a JSON object whose nested
 * jump_info object supplies the related id and URL. isEmpty and clear both key on the banner id:
 * clear sets it to zero along with every other field, so a cleared banner reports empty.
 */
package com.m4399.gamecenter.plugin.main.models.mycenter;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 我的页面轮播图
 */

public class BannerModel extends ServerModel {
    private int mBannerID;
    private String mTitle;
    private String mDateline;
    private int mJumpType;
    private int mRelateID;
    private String mRelateUrl;

    public BannerModel() {
        super();
    }

    public int getBannerID() {
        return mBannerID;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDateline() {
        return mDateline;
    }

    public int getJumpType() {
        return mJumpType;
    }

    public int getRelateID() {
        return mRelateID;
    }

    public String getRelateUrl() {
        return mRelateUrl;
    }

    public void parse(JSONObject jsonObject) {
        mBannerID = JSONUtils.getInt("id", jsonObject);
        mTitle = JSONUtils.getString("title", jsonObject);
        mDateline = JSONUtils.getString("dateline", jsonObject);
        mJumpType = JSONUtils.getInt("jump_type", jsonObject);
        // The related id and url come from the nested jump_info object, not the top level, so the
        // banner's own id and the related id are read from different objects under the same key
        // name.
        JSONObject jumpObject = JSONUtils.getJSONObject("jump_info", jsonObject);
        mRelateID = JSONUtils.getInt("id", jumpObject);
        mRelateUrl = JSONUtils.getString("url", jumpObject);
    }

    public boolean isEmpty() {
        return mBannerID == 0;
    }

    @Override
    public void clear() {
        mBannerID = 0;
        mTitle = null;
        mDateline = null;
        mJumpType = 0;
        mRelateID = 0;
        mRelateUrl = null;
    }
}
