/*
 * Holds one family message entry parsed from a server JSON object: level, id, timestamp, nick,
 * sface, remark and uid. The apply status and the read flag are never touched by parse; they start
 * as DO_NOTHING and false and change only through their setters. isEmpty always returns false and
 * clear changes no field.
 */
package com.m4399.gamecenter.plugin.main.models.family;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class FamilyMsgModel extends ServerModel {

    /**
     * 申请消息状态
     * [4097]- 同意
     * [4098]- 拒绝
     * [4099]- 处理
     * [4100]- 添加
     * [4101]- 默认不处理
     */
    public static final int AGREED = 4097;
    /**
     * The five status codes are consecutive values from 4097 to 4101, in the order listed in the
     * comment above, and only these are defined here for getApplyMsgStatus to be compared against.
     */
    public static final int REJECT = 4098;
    public static final int DEAL_OTHER = 4099;
    public static final int ADDED = 4100;
    public static final int DO_NOTHING = 4101;

    private int mLevel;

    private long mDateline;

    private int mMsgId;

    /**
     * Starts as DO_NOTHING, so a freshly parsed message reports no handled state until
     * setApplyMsgStatus is called.
     */
    private int mApplyMsgStatus = DO_NOTHING;

    private String mNick;

    private String mSface;

    private String mRemark;

    private String mPtUid;

    private boolean mIsAlreadyRead;

    public boolean isAlreadyRead() {
        return mIsAlreadyRead;
    }

    public void setIsAlreadyRead(boolean isAlreadyRead) {
        mIsAlreadyRead = isAlreadyRead;
    }

    public int getLevel() {
        return mLevel;
    }

    public long getDateline() {
        return mDateline;
    }

    public int getMsgId() {
        return mMsgId;
    }

    public int getApplyMsgStatus() {
        return mApplyMsgStatus;
    }

    public void setApplyMsgStatus(int applyMsgStatus) {
        mApplyMsgStatus = applyMsgStatus;
    }

    public String getNick() {
        return mNick;
    }

    public String getSface() {
        return mSface;
    }

    public String getRemark() {
        return mRemark;
    }

    public String getPtUid() {
        return mPtUid;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        mLevel = JSONUtils.getInt("level", jsonObject);
        mMsgId = JSONUtils.getInt("id", jsonObject);
        mDateline = JSONUtils.getLong("dateline", jsonObject);

        mNick = JSONUtils.getString("nick", jsonObject);
        mSface = JSONUtils.getString("sface", jsonObject);
        mRemark = JSONUtils.getString("remark", jsonObject);
        // The JSON key "uid" is stored in mPtUid.
        mPtUid = JSONUtils.getString("uid", jsonObject);
    }

    @Override
    public boolean isEmpty() {
        // Returns false regardless of what parse read, even when every field is still zero or
        // null.
        return false;
    }

    @Override
    public void clear() {

    }
}
