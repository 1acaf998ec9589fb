/*
 * Parses a shop advertisement entry from server JSON into a picture URL, a numeric ad type, and
 * target fields read from the nested "ext" object according to that type. parse reads only the ext
 * fields that belong to the type's group, so fields of other groups keep whatever values they
 * already held. isEmpty treats a missing picture or a type of 0 as no ad, and clear returns every
 * field to that empty state.
 */
package com.m4399.gamecenter.plugin.main.models.shop;

import android.text.TextUtils;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class ShopAdModel extends ServerModel {
    // 活动Ad
    public static final int AD_TYPE_ACTIVITY = 0x01;
    // 兑换Ad
    public static final int AD_TYPE_EXCHANGE = 0x02;
    // 主题Ad
    public static final int AD_TYPE_THEME = 0x03;
    // 表情包Ad
    public static final int AD_TYPE_STICKER = 0x04;
    // 头像框Ad
    public static final int AD_TYPE_AVATAR = 0x05;
    // 帖子Ad
    public static final int AD_TYPE_POST = 0x06;

    private String mPicUrl;
    // ad 类型
    private int mType;
    // 跳转到的详情id
    private int mTId;
    // 活动url
    private String mActivityUrl;
    //帖子id
    private int mThreadId;
    //圈子id
    private int mQuanId;
    //贴吧id
    private int mForumsId;

    @Override
    public void parse(JSONObject jsonObject) {
        mType = JSONUtils.getInt("type", jsonObject);
        mPicUrl = JSONUtils.getString("pic_url", jsonObject);
        JSONObject ext = JSONUtils.getJSONObject("ext", jsonObject);
        // Types 1 to 5 share the tid target, and only type 1 also reads an activity URL. Type 6
        // targets a post through its thread, quan and forums ids. Any other type, for example 7,
        // reads nothing from ext, yet isEmpty still reports the ad as present if a picture URL
        // exists.
        switch (mType) {
            case AD_TYPE_ACTIVITY:
            case AD_TYPE_EXCHANGE:
            case AD_TYPE_THEME:
            case AD_TYPE_STICKER:
            case AD_TYPE_AVATAR:
                mTId = JSONUtils.getInt("tid", ext);
                if (mType == AD_TYPE_ACTIVITY) {
                    mActivityUrl = JSONUtils.getString("activity_url", ext);
                }
                break;
            case AD_TYPE_POST:
                mThreadId = JSONUtils.getInt("thread_id", ext);
                mQuanId = JSONUtils.getInt("quan_id", ext);
                mForumsId = JSONUtils.getInt("forums_id", ext);
                break;
            default:
        }
    }

    @Override
    public boolean isEmpty() {
        // Type 0 is the value clear leaves behind, so a cleared model always counts as empty.
        return TextUtils.isEmpty(mPicUrl) || mType == 0;
    }

    @Override
    public void clear() {
        mPicUrl = null;
        mType = 0;
        mTId = 0;
        mActivityUrl = null;
        mThreadId = 0;
        mQuanId = 0;
        mForumsId = 0;
    }

    public String getPicUrl() {
        return mPicUrl;
    }

    public int getType() {
        return mType;
    }

    public int getTId() {
        return mTId;
    }

    public String getActivityUrl() {
        return mActivityUrl;
    }

    public int getThreadId() {
        return mThreadId;
    }

    public int getQuanId() {
        return mQuanId;
    }

    public int getForumsId() {
        return mForumsId;
    }
}
