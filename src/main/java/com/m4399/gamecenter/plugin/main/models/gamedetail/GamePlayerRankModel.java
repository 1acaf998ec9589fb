/*
 * One row of a game's player ranking, parsed from JSON into rank, uid, avatar, nick, a "feel"
 * text, facetime, sex, a count and a dateline. Count and sex stay strings and the dateline an int,
 * with no conversion. isEmpty is true only while mPtUid is null, which is its state before parse
 * and after clear.
 */
package com.m4399.gamecenter.plugin.main.models.gamedetail;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 游戏详情-玩家用户排行数据模型
 *
 */

public class GamePlayerRankModel extends ServerModel {
    private int mRank;
    private String mNick;
    private String mPtUid;
    private String mFaceTime;
    private String mFeel;
    private String mSex;
    private String mSface;
    /**
     * Count kept as the string the JSON sends.
     */
    private String mNum;
    /**
     * Dateline stored as the raw integer; no time conversion is applied here.
     */
    private int mDateLine;

    public int getRank() {
        return mRank;
    }

    public String getPtUid() {
        return mPtUid;
    }

    public String getNick() {
        return mNick;
    }

    public String getFeel() {
        return mFeel;
    }

    public String getSex() {
        return mSex;
    }

    public String getSface() {
        return mSface;
    }

    public String getNum() {
        return mNum;
    }

    public int getDateLine() {
        return mDateLine;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        this.mRank = JSONUtils.getInt("rank", jsonObject);
        this.mPtUid = JSONUtils.getString("pt_uid", jsonObject);
        this.mSface = JSONUtils.getString("sface", jsonObject);
        this.mNick = JSONUtils.getString("nick", jsonObject);
        this.mFeel = JSONUtils.getString("feel", jsonObject);
        this.mFaceTime = JSONUtils.getString("facetime", jsonObject);
        this.mSex = JSONUtils.getString("sex", jsonObject);
        this.mNum = JSONUtils.getString("num", jsonObject);
        this.mDateLine = JSONUtils.getInt("dateline", jsonObject);
    }

    @Override
    public boolean isEmpty() {
        return mPtUid == null;
    }

    @Override
    public void clear() {
        mPtUid = null;
        mNick = null;
        mFaceTime = null;
        mFeel = null;
        mSex = null;
        mSface = null;
        mDateLine = 0;
        // mNum is left as parsed.
        mRank = 0;
    }
}
