/*
 * Holds one poster parsed from server JSON, with an image url, a name, a link url, a statistics
 * flag, an id and a type that callers compare with SPECIAL, GAME, URL and ACTIVITY.
 */
package com.m4399.gamecenter.plugin.main.models.home;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 海报
 */
public class PosterModel extends ServerModel {
    private int mId;    //专题ID或游戏ID
    private int mType;  //  1 专题 2 游戏 3 网页 4 活动
    private String mLinkUrl;    //链接的跳转链接
    private String mImgUrl; //海报的图片链接
    private String mName;   //海报的名称
    private String mStatFlag;   //统计参数

    public static final int SPECIAL = 1;//专题跳转
    public static final int GAME = 2;   //游戏详情
    public static final int URL = 3;    //网页链接
    public static final int ACTIVITY = 4;   //活动

    public void parse(JSONObject json) {
        mId = JSONUtils.getInt("id", json);
        mType = JSONUtils.getInt("type", json);
        mLinkUrl = JSONUtils.getString("url", json);
        mImgUrl = JSONUtils.getString("poster", json);
        mName = JSONUtils.getString("name", json);
        // statFlag is optional; when the key is missing the field keeps its previous value, which
        // is null on a new or cleared poster.
        if (json.has("statFlag")) {
            mStatFlag = JSONUtils.getString("statFlag", json);
        }
    }

    public boolean isEmpty() {
        // Emptiness depends on the type alone, so a poster with an id and an image but type 0
        // still counts as empty.
        return mType == 0;
    }

    @Override
    public void clear() {
        mId = 0;
        mType = 0;
        mLinkUrl = null;
        mImgUrl = null;
        mStatFlag = null;
    }

    public int getType() {
        return this.mType;
    }

    public int getId() {
        return this.mId;
    }

    public String getLinkUrl() {
        return this.mLinkUrl;
    }

    public String getImgUrl() {
        return this.mImgUrl;
    }

    public String getName() {
        return this.mName;
    }

    public String getStatFlag() {
        return mStatFlag;
    }
}
