/*
 * Holds one anchor (streamer) row parsed from JSON: name, follower counts, online state, room,
 * avatar and game. The TYPE_ constants are row kinds a caller assigns with setAnchorType, so the
 * same model can stand for followed or recommended anchors as well as title and header rows. parse
 * never sets the type.
 */
package com.m4399.gamecenter.plugin.main.models.live;

import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.PositionModel;

import org.json.JSONObject;

public class LiveFollowedAnchorModel extends PositionModel {
    /**
     * Row kinds for setAnchorType, numbered 1 to 5; nothing here checks the value passed in.
     */
    public static final int TYPE_FOLLOWED_ANCHOR = 1;
    public static final int TYPE_RECOMMEND_ANCHOR = 2;
    public static final int TYPE_TITLE = 3;
    public static final int TYPE_FOLLOWED_HEAD = 4;
    public static final int TYPE_RECOMMEND_HEAD = 5;

    private String mAnchorName;
    private int mAnchorType;
    private boolean mIsGameRecommend;
    /**
     * Fan and follow counts are kept as the strings the server sends, so no numeric formatting
     * happens here.
     */
    private String mFans;
    private String mFollows;
    private boolean mIsLiveGoing;
    private String mPtUid;
    private String mAvatar;
    private String mRoomID;
    private String mGameName;

    private int mRoomPeopleCount;

    public boolean isGameRecommend() {
        return mIsGameRecommend;
    }

    public int getAnchorType() {
        return mAnchorType;
    }

    public void setAnchorType(int anchorType) {
        this.mAnchorType = anchorType;
    }

    public String getAnchorName() {
        return mAnchorName;
    }

    public String getFans() {
        return mFans;
    }

    public String getFollows() {
        return mFollows;
    }

    public boolean isLiveGoing() {
        return mIsLiveGoing;
    }

    public String getPtUid() {
        return mPtUid;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public String getRoomID() {
        return mRoomID;
    }

    public int getRoomPeopleCount() {
        return mRoomPeopleCount;
    }

    public String getGameName() {
        return mGameName;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        this.mAnchorName = JSONUtils.getString("mc_name", jsonObject);
        this.mFans = JSONUtils.getString("fans", jsonObject);
        this.mFollows = JSONUtils.getString("follows", jsonObject);
        // Integer flags become booleans by comparing with 1, here and for is_game below, so 0, 2
        // or any other value reads as false.
        this.mIsLiveGoing = JSONUtils.getInt("is_online", jsonObject) == 1;
        this.mPtUid = JSONUtils.getString("mc_uid", jsonObject);
        this.mAvatar = JSONUtils.getString("mc_face", jsonObject);
        this.mRoomID = JSONUtils.getString("room_id", jsonObject);
        this.mRoomPeopleCount = JSONUtils.getInt("online_num", jsonObject);
        this.mGameName = JSONUtils.getString("game_name", jsonObject);
        this.mIsGameRecommend = JSONUtils.getInt("is_game", jsonObject) == 1;
    }

    @Override
    public boolean isEmpty() {
        // Always non-empty, whatever was parsed, so a row with no anchor data still counts as
        // present.
        return false;
    }

    @Override
    public void clear() {
        // super.clear() resets the PositionModel part first; the anchor type keeps whatever was
        // set.
        super.clear();
        this.mAnchorName = null;
        this.mFans = null;
        this.mFollows = null;
        this.mIsLiveGoing = false;
        this.mPtUid = null;
        this.mAvatar = null;
        this.mRoomID = null;
        this.mRoomPeopleCount = 0;
        this.mGameName = null;
        this.mIsGameRecommend = false;
    }
}
