/*
 * Describes one profile background image. parse reads the id, category and jump type at the top
 * level, the image names and an interval from img_info, the jump targets from jump_info, and a
 * dateline. It then keeps the whole input as text for getJSONStr. isEmpty keys on the id alone,
 * and clear zeroes or nulls every field.
 */
package com.m4399.gamecenter.plugin.main.models.mycenter;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 背景图Model
 */
public class MyBackgroundModel extends ServerModel {

    private int mBackgroundID;
    private int mBackgroundType;
    private int mBackgroundJumpType;
    private String mStaticImg;
    private String mDynamicImg;
    private int mJumpID;
    private int mTagID;
    private int mQuanID;
    private int mThreadID;
    private String mURL;
    private int mInterval;
    private long mDateLine;
    private String mJSONString;

    public int getID() {
        return mBackgroundID;
    }

    public int getType() {
        return mBackgroundType;
    }

    public int getJumpType() {
        return mBackgroundJumpType;
    }

    public String getStaticImg() {
        return mStaticImg;
    }

    public String getDynamicImg() {
        return mDynamicImg;
    }

    public int getJumpID() {
        return mJumpID;
    }

    public int getTagID() {
        return mTagID;
    }

    public int getQuanID() {
        return mQuanID;
    }

    public int getThreadID() {
        return mThreadID;
    }

    public String getURL() {
        return mURL;
    }

    public int getInterval() {
        return mInterval;
    }

    public long getDateLine() {
        return mDateLine;
    }

    public String getJSONStr() {
        return mJSONString;
    }

    public void parse(JSONObject jsonObject) {

        mBackgroundID = JSONUtils.getInt("id", jsonObject);
        mBackgroundType = JSONUtils.getInt("category", jsonObject);
        mBackgroundJumpType = JSONUtils.getInt("jump_type", jsonObject);

        // The static image, dynamic pack and interval sit in the nested img_info object rather
        // than at the top level.
        JSONObject imgInfoObject = JSONUtils.getJSONObject("img_info", jsonObject);
        mStaticImg = JSONUtils.getString("img", imgInfoObject);
        mDynamicImg = JSONUtils.getString("thumbnaiPack", imgInfoObject);
        mInterval = JSONUtils.getInt("interval", imgInfoObject);

        // The jump targets all come from jump_info: a generic id, tag, quan and thread ids, plus a
        // URL. Which one applies is read alongside the jump type.
        JSONObject jumpInfoObject = JSONUtils.getJSONObject("jump_info", jsonObject);
        mJumpID = JSONUtils.getInt("id", jumpInfoObject);
        mTagID = JSONUtils.getInt("tagId", jumpInfoObject);
        mQuanID = JSONUtils.getInt("quanId", jumpInfoObject);
        mThreadID = JSONUtils.getInt("threadId", jumpInfoObject);
        mURL = JSONUtils.getString("url", jumpInfoObject);

        // The dateline is read as a long, unlike the int fields. The input object is then saved as
        // a string, so getJSONStr returns the record as received, including keys this class does
        // not read.
        mDateLine = JSONUtils.getLong("dateline", jsonObject);
        mJSONString = jsonObject.toString();
    }

    public boolean isEmpty() {
        return mBackgroundID == 0;
    }

    @Override
    public void clear() {

        mBackgroundID = 0;
        mBackgroundType = 0;
        mBackgroundJumpType = 0;
        mStaticImg = null;
        mDynamicImg = null;
        mJumpID = 0;
        mTagID = 0;
        mQuanID = 0;
        mThreadID = 0;
        mURL = null;
        mInterval = 0;
        mDateLine = 0;
        mJSONString = null;
    }
}
