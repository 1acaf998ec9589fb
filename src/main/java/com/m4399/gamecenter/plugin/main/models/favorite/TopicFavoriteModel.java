/*
 * Holds one favorited post parsed from a server JSON object: its ids, title, reply count, author
 * nickname, content summary and a formatted last-post time. parse must run before the getters
 * return data, and clear nulls the text fields again. The public isEditState flag marks selection
 * and is set only by setEditState or direct field access, never from JSON.
 */
package com.m4399.gamecenter.plugin.main.models.favorite;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.DateUtils;
import com.m4399.framework.utils.JSONUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class TopicFavoriteModel extends ServerModel implements Serializable {

    private String mTitle;//贴子标题
    private String mTagId;
    private String mTid;
    private String mNumReplay;//回复数量
    private String mTime;//时间
    private String mMessage;//内容摘要
    private String mNick;//昵称

    private int mQuanId;//版块id
    public boolean isEditState;//此标签用来显示哪个被选中了

    public String getTid() {
        return mTid;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getTagId() {
        return mTagId;
    }

    public int getQuanId() {
        return mQuanId;
    }

    public String getNumReplay() {
        return mNumReplay;
    }

    public String getTime() {
        return mTime;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getNick() {
        return mNick;
    }


    public void setEditState(boolean editState) {
        isEditState = editState;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        mTid = JSONUtils.getString("tid", jsonObject);
        this.mTitle = JSONUtils.getString("subject", jsonObject);
        this.mTagId = JSONUtils.getString("tagid", jsonObject);

        this.mQuanId = JSONUtils.getInt("quanId", jsonObject);
        this.mNumReplay = JSONUtils.getString("num_reply", jsonObject);
        String time = JSONUtils.getString("lastpost", jsonObject);
        // lastpost arrives as a string; the literal text "null" yields an empty time, otherwise it
        // is read as a long and passed through DateUtils.converDatetime and getDateFormatMMDD.
        if (!"null".equals(time)) {
            this.mTime = DateUtils.getDateFormatMMDD(DateUtils.converDatetime(Long.parseLong(time)));
        } else {
            mTime = "";
        }
        this.mMessage = JSONUtils.getString("message", jsonObject);
        this.mNick = JSONUtils.getString("nick", jsonObject);

        // A nickname given as the literal text "null" is stored as a real null.
        if ("null".equals(mNick)) {
            mNick = null;
        }

    }

    /**
     * A null, empty or "0" tid counts as empty. Any other tid must be a numeric string, and a
     * non-numeric tid throws NumberFormatException.
     */
    @Override
    public boolean isEmpty() {
        return mTid == null || mTid.length() == 0 || Integer.parseInt(mTid) == 0;
    }

    @Override
    public void clear() {
        // quanId goes back to 0 and the text fields to null; with tid null, isEmpty then reports
        // true.
        mTid = null;
        mTitle = null;
        mTagId = null;
        mTagId = null;
        mNumReplay = null;
        mTime = null;
        mMessage = null;
        mNick = null;
        mQuanId = 0;
    }

}
