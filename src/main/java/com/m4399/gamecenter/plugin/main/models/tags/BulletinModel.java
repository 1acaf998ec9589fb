/*
 * Holds one bulletin item for a tag page. parse copies a title, a numeric type, four related ids
 * and an activity url from JSON, and the getters expose them unchanged. isEmpty relies only on the
 * title, so a bulletin with a null or "" title is empty whatever its ids.
 */
package com.m4399.gamecenter.plugin.main.models.tags;

import android.text.TextUtils;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class BulletinModel extends ServerModel {

    private String mTitle;
    private int mType;
    private int mRelateId;
    private int mQuanId;
    private int mGroupId;
    private int mThreadId;
    private String mActivityUrl;//后台配的活动地址

    /**
     * These constants are not in numeric order and leave gaps; they name values getType can
     * return, but parse does not check that the type is one of them.
     */
    public static final int BULLETIN_NEWS = 8; //游戏资讯
    public static final int BULLETIN_THREAD = 9; //游戏圈帖子
    public static final int BULLETIN_ACTIVITY = 4; // 游戏活动
    public static final int BULLETIN_GAME = 6; // 游戏详情页

    public String getTitle() {
        return mTitle;
    }

    public int getType() {
        return mType;
    }

    public int getRelateId() {
        return mRelateId;
    }

    public int getQuanId() {
        return mQuanId;
    }

    public int getGroupId() {
        return mGroupId;
    }

    public int getThreadId() {
        return mThreadId;
    }

    public String getActivityUrl() {
        return mActivityUrl;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        mTitle = JSONUtils.getString("title", jsonObject);
        mType = JSONUtils.getInt("type", jsonObject);
        mRelateId = JSONUtils.getInt("relate_id", jsonObject);
        mQuanId = JSONUtils.getInt("quan_id", jsonObject);
        mGroupId = JSONUtils.getInt("group_id", jsonObject);
        mThreadId = JSONUtils.getInt("thread_id", jsonObject);
        mActivityUrl = JSONUtils.getString("hd_url", jsonObject);
    }

    @Override
    public boolean isEmpty() {
        // TextUtils.isEmpty covers both null and a zero-length string.
        return TextUtils.isEmpty(mTitle);
    }

    @Override
    public void clear() {
        mTitle = null;
        mType = 0;
        mRelateId = 0;
        mQuanId = 0;
        mGroupId = 0;
        mThreadId = 0;
    }
}
