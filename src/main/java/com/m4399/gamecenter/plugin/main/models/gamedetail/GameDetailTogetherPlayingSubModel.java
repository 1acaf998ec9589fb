/*
 * Describes one user in the play-together "playing now" list, parsed from JSON into nick, avatar,
 * uid, last play time and friend and online flags. Each flag is true only when its JSON integer
 * equals 1. isEmpty treats an empty or null nick as no entry.
 */
package com.m4399.gamecenter.plugin.main.models.gamedetail;

import android.text.TextUtils;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.DateUtils;
import com.m4399.framework.utils.JSONUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 游戏详情一起玩-正在玩列表
 *
 */

public class GameDetailTogetherPlayingSubModel extends ServerModel implements Serializable {
    private String mName;
    private String mIcon;
    private long mPlayTime;
    private boolean mIsFriend;
    private String mUid;
    private boolean mIsOnline;

    public long getPlayTime() {
        return mPlayTime;
    }

    public String getIcon() {
        return mIcon;
    }

    public String getName() {
        return mName;
    }

    public boolean isFriend() {
        return mIsFriend;
    }

    public String getUid() {
        return mUid;
    }

    public boolean isOnline() {
        return mIsOnline;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        mName = JSONUtils.getString("nick", jsonObject);
        mIcon = JSONUtils.getString("bface", jsonObject);
        mUid = JSONUtils.getString("pt_uid", jsonObject);
        // The raw "last_play" long is passed through DateUtils.converDatetime, and the stored
        // value is whatever that helper returns.
        mPlayTime = DateUtils.converDatetime(JSONUtils.getLong("last_play", jsonObject));
        mIsFriend = JSONUtils.getInt("is_friend", jsonObject) == 1;
        mIsOnline = JSONUtils.getInt("is_online", jsonObject) == 1;
    }

    @Override
    public boolean isEmpty() {
        return TextUtils.isEmpty(mName);
    }

    @Override
    public void clear() {
        mName = null;
        mIcon = null;
        mPlayTime = 0;
        // mUid and mIsOnline are not reset here and keep their parsed values.
        mIsFriend = false;
    }
}
