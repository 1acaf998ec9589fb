/*
 * Parses one category-page ad. The picture url, type and name come from the top level of the JSON
 * object, while the jump target fields (id, url, tag id, thread id and quan id) come from its
 * nested "ext" object. isEmpty always returns false, so any parsed ad counts as present.
 */
package com.m4399.gamecenter.plugin.main.models.home;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class CategoryAdModel extends ServerModel {

    /**游戏*/
    public final static int TYPE_GAME = 1;
    /**方块专题(广场活动)*/
    public final static int TYPE_SQUARE_EVENT = 2;
    /**社区专题*/
    public final static int TYPE_SPECIAL_DETAIL = 3;
    /**标签详情*/
    public final static int TYPE_TAG_DETAIL = 4;
    /**论坛活动*/
    public final static int TYPE_FORUM_EVENT = 5;

    private int mId;
    // 图片地址
    private String mPicUrl;
    // 游戏分类类型 或者 标签类型 广告跳转类型
    private int mType;
    // 跳转地址
    private String mUrl;

    /**标签名*/
    private String mName;
    private int mTagId;
    private int mThreadId;
    private int mQuanId;

    @Override
    public void parse(JSONObject data) {
        mPicUrl = JSONUtils.getString("pic_url", data);
        mType =  JSONUtils.getInt("type",data);
        mName = JSONUtils.getString("name", data);

        // All jump targets are read from "ext", not from the top level, so a top-level "id" or
        // "url" key is ignored.
        JSONObject jsonObject = JSONUtils.getJSONObject("ext", data);
        mId = JSONUtils.getInt("id", jsonObject);
        mUrl = JSONUtils.getString("url", jsonObject);
        mTagId = JSONUtils.getInt("tagId", jsonObject);
        mThreadId = JSONUtils.getInt("threadId", jsonObject);
        mQuanId = JSONUtils.getInt("quanId", jsonObject);
    }

    @Override
    public void clear() {
        mId = 0;
        mPicUrl = null;
        mType = 0;
        mUrl = null;
        mName = null;
        mTagId = 0;
        mThreadId = 0;
        mQuanId = 0;
    }

    @Override
    public boolean isEmpty() {
        // Even a cleared ad reports non-empty.
        return false;
    }

    public int getId() {
        return mId;
    }

    public String getPicUrl() {
        return mPicUrl;
    }

    public int getType() {
        return mType;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getName() {
        return mName;
    }

    public int getTagId() {
        return mTagId;
    }

    public int getThreadId() {
        return mThreadId;
    }

    public int getQuanId() {
        return mQuanId;
    }
}
