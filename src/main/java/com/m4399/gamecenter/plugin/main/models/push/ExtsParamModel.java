/*
 * Holds the fields of a push message's "exts" JSON object: ids for the game, message, family and
 * item, a title and url, a timestamp, an event type and a duration. parse copies each key into its
 * field, clear resets strings to empty and numbers to zero, and isEmpty always returns false.
 */
package com.m4399.gamecenter.plugin.main.models.push;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 推送model参数
 */
public class ExtsParamModel extends ServerModel implements Serializable {

    /**
     * url地址
     */
    private String mUrl;

    /**
     * 用户平台id
     */
    private String mUserPtUid = "";

    /**
     * 家族id
     */
    private int mFamilyId;

    /**
     * 日期
     */
    private long mDateline;

    private int mId;

    /**
     * 标题
     */
    private String mTitle;

    /**
     * 游戏id
     */
    private int mGameId;

    /**
     * 消息id
     */
    private int mMsgId;

    private int mTid;

    /**
     * 事件类型
     */
    private int mEventType;

    /**
     * 时长
     */
    private int mDuration;
    /***
     * 消息发送者的fuid
     */
    private long mMsgFuid;

    public String getUrl() {
        return mUrl;
    }

    public String getUserPtUid() {
        return mUserPtUid;
    }

    public int getFamilyId() {
        return mFamilyId;
    }

    public long getDateline() {
        return mDateline;
    }

    public int getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getGameId() {
        return mGameId;
    }

    public int getMsgId() {
        return mMsgId;
    }

    public int getTid() {
        return mTid;
    }

    public int getEventType() {
        return mEventType;
    }

    public int getDuration() {
        return mDuration;
    }

    public long getMsgFuid() {
        return mMsgFuid;
    }

    /**
     * Some JSON keys differ from the field names: "clanId" fills mFamilyId, "ptUid" fills
     * mUserPtUid and "msgFUid" fills mMsgFuid. dateline and msgFUid are read as longs and the
     * other numbers as ints.
     */
    public void parse(JSONObject data) {
        mGameId = JSONUtils.getInt("gameId", data);
        mId = JSONUtils.getInt("id", data);
        mTitle = JSONUtils.getString("title", data);
        mUrl = JSONUtils.getString("url", data);
        mMsgId = JSONUtils.getInt("msgId", data);
        mUserPtUid = JSONUtils.getString("ptUid", data);
        mFamilyId = JSONUtils.getInt("clanId", data);
        mDateline = JSONUtils.getLong("dateline", data);
        mTid = JSONUtils.getInt("tid", data);
        mEventType = JSONUtils.getInt("eventType", data);
        mDuration = JSONUtils.getInt("duration", data);
        mMsgFuid = JSONUtils.getLong("msgFUid", data);
    }

    public boolean isEmpty() {
        return false;
    }

    /**
     * Sets strings to empty rather than null, matching mUserPtUid's initial value, so every getter
     * returns a non-null string after clear. Before parse, the other strings are still null.
     */
    @Override
    public void clear() {
        mGameId = 0;
        mId = 0;
        mTitle = "";
        mUrl = "";
        mMsgId = 0;
        mUserPtUid = "";
        mFamilyId = 0;
        mDateline = 0;
        mTid = 0;
        mEventType = 0;
        mDuration = 0;
        mMsgFuid = 0;
    }
}
