/*
 * One video in the play-together section, parsed from JSON into id, uploader nick, video URL,
 * cover image, title, source label and uploader uid. parse substitutes a fixed source label when
 * "from" is empty, and marks the video as coming from the box app when a "pt_uid" is present and
 * not "0". isEmpty treats any id of zero or below as no video.
 */
package com.m4399.gamecenter.plugin.main.models.gamedetail;

import android.text.TextUtils;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 游戏详情-一起玩-视频数据
 *
 */
public class GamePlayTogetherVideoModel extends ServerModel implements Serializable {
    private int mVideoId;
    private String mVideoUrl;
    private String mVideoIcon;
    private String mVideoTitle;
    private String mNick;
    private String mFrom;
    /** 是否来自于盒子 */
    private boolean isGameBoxUser;
    private String mPt_Uid;

    @Override
    public void parse(JSONObject jsonObject) {
        mVideoId = JSONUtils.getInt("id", jsonObject);
        mNick = JSONUtils.getString("nick", jsonObject);
        mVideoUrl = JSONUtils.getString("video_url", jsonObject);
        mFrom = JSONUtils.getString("from", jsonObject);
        // An empty or null "from" is replaced with a fixed label, so getVideoFrom has source text
        // after parse.
        if(TextUtils.isEmpty(mFrom)){
            mFrom = "游拍";
        }
        mVideoIcon = JSONUtils.getString("logo", jsonObject);
        mVideoTitle = JSONUtils.getString("title", jsonObject);
        // 判断是否来自于盒子
        if (jsonObject.has("pt_uid")) {
            mPt_Uid = JSONUtils.getString("pt_uid", jsonObject);
            isGameBoxUser = !"0".equals(mPt_Uid);
        } else {
            isGameBoxUser = false;
        }
    }

    public String getPtUid(){
        return mPt_Uid;
    }

    public String getVideoFrom() {
        return mFrom;
    }

    public String getVideoNick() {
        return mNick;
    }

    public String getVideoUrl() {
        return mVideoUrl;
    }

    public String getVideoIcon() {
        return mVideoIcon;
    }

    public String getVideoTitle() {
        return mVideoTitle;
    }

    /** 是否来自于盒子 */
    public boolean isFromGameBox(){
        return isGameBoxUser;
    }

    @Override
    public boolean isEmpty() {
        return mVideoId <= 0;
    }

    @Override
    public void clear() {
        mNick = null;
        mVideoUrl = null;
        mFrom = null;
        mVideoIcon = null;
        mVideoId = 0;
        mVideoTitle = null;
        // mPt_Uid is left as parsed.
        isGameBoxUser = false;
    }
}
