/*
 * Holds the ids of a post to share, read from the JSON keys "threadId", "quanId" and "forumsId". A
 * post id of zero marks the model as empty, and clear returns all three ids to zero.
 */
package com.m4399.gamecenter.plugin.main.models.gamehub;

import com.m4399.framework.models.BaseModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * Sharing to the posts of data
 */
public class ShareRedactorModel extends BaseModel {
    private int mPostId;
    private int mQuanId;
    private int mForumsId;

    /**
     * The "threadId" value feeds mPostId, which is the only field isEmpty checks.
     */
    public void parse(JSONObject jsonObject) {
        mPostId = JSONUtils.getInt("threadId", jsonObject);
        mQuanId = JSONUtils.getInt("quanId", jsonObject);
        mForumsId = JSONUtils.getInt("forumsId", jsonObject);
    }

    public boolean isEmpty() {
        return mPostId == 0;
    }

    public void clear() {
        mPostId = 0;
        mQuanId = 0;
        mForumsId = 0;
    }

    public int getPostId() {
        return mPostId;
    }

    public int getQuanId() {
        return mQuanId;
    }

    public int getForumsId() {
        return mForumsId;
    }
}
