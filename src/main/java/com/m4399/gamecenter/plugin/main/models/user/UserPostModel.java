/*
 * Holds one user post parsed from a server JSON object: thread id, forum id, title, message, reply
 * count, quan id and dateline.
 */
package com.m4399.gamecenter.plugin.main.models.user;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 用户帖子model
 */
public class UserPostModel extends ServerModel {

    private String mTid, mNumReply;
    private String mForumsId;
    /**
     * Boxed so clear can set it to null; getDateline can therefore return null after clear.
     */
    private Long mDateline;
    private String mTitle, mMessage;
    private int mQuanId;


    public String getTid() {
        return mTid;
    }

    public int getQuanId() {
        return mQuanId;
    }

    public String getTitle() {
        return mTitle;
    }

    public Long getDateline() {
        return mDateline;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getNumReply() {
        return mNumReply;
    }

    public String getForumsId() {
        return mForumsId;
    }

    @Override
    public void parse(JSONObject data) {
        mTid = JSONUtils.getString("tid", data);
        mForumsId = JSONUtils.getString("forums_id", data);
        // The subject key is stored as the title.
        mTitle = JSONUtils.getString("subject", data);
        mDateline = JSONUtils.getLong("dateline", data);
        mNumReply = JSONUtils.getString("num_reply", data);
        mMessage = JSONUtils.getString("message", data);
        mQuanId=JSONUtils.getInt("quan_id",data);
    }

    @Override
    public boolean isEmpty() {
        // A post counts as empty only when tid is null.
        return mTid==null;
    }

    @Override
    public void clear() {
        // mQuanId is an int and is not reset here.
        mTid = null;
        mForumsId = null;
        mTitle = null;
        mMessage = null;
        mDateline = null;
        mNumReply = null;
    }
}
