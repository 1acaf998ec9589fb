/*
 * Parses one live-stream entry from JSON: status, game, host, room, counts, activity link and
 * start time. Subclasses extend it, and LiveGameRecommendSet and LiveRecommendSet build a subclass
 * of it from each array element. An entry counts as empty only when its room id is 0. clear resets
 * most fields to 0 or to empty strings.
 */
package com.m4399.gamecenter.plugin.main.models.live;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class LiveModel extends ServerModel {

    /**
     * Values the status field can be compared against; parse stores the server's number as is, so
     * the field may hold other values too.
     */
    public static final int STATUS_ON_GOING = 1;
    public static final int STATUS_START_SOON = 2;
    public static final int STATUS_END = 3;
    public static final int STATUS_LIVE_ACTIVITY = 4;

    private int mStatus;
    private int mPushId;
    private int mGameId;
    private String mUserId;
    private int mRoomId;
    private int mViewNum;
    private int mActivityId;
    /**
     * Read from the stime key as a long; the unit is whatever the server sends, and no conversion
     * happens here.
     */
    private long mStartTime;

    private String mActivityUrl;
    private String mTitle;
    private String mPicUrl;
    private String mHostName;
    private String mHostPortrait;
    private String mGameName;
    private String mGameIcon;
    private int mOnlineNum;

    public int getPushId() {
        return mPushId;
    }

    public int getStatus() {
        return mStatus;
    }

    public int getGameId() {
        return mGameId;
    }

    public int getViewNum() {
        return mViewNum;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getPicUrl() {
        return mPicUrl;
    }

    public String getHostName() {
        return mHostName;
    }

    public String getGameName() {
        return mGameName;
    }

    public String getGameIcon() {
        return mGameIcon;
    }

    public String getHostPortrait() {
        return mHostPortrait;
    }

    public int getActivityId() {
        return mActivityId;
    }

    public String getActivityUrl() {
        return mActivityUrl;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public String getUserId() {
        return mUserId;
    }

    public int getRoomId() {
        return mRoomId;
    }

    public int getOnlineNum() {
        return mOnlineNum;
    }

    /**
     * Lets a collection replace the parsed game name, as LiveGameRecommendSet does with a fixed
     * label.
     */
    public void setGameName(String gameName) {
        mGameName = gameName;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        mStatus = JSONUtils.getInt("status", jsonObject);
        mGameId = JSONUtils.getInt("game_id", jsonObject);
        mPushId = JSONUtils.getInt("push_id", jsonObject);
        mViewNum = JSONUtils.getInt("view_num", jsonObject);
        // The online count comes from online_nums, while view_num is a separate count stored in
        // mViewNum.
        mOnlineNum = JSONUtils.getInt("online_nums", jsonObject);
        mUserId = JSONUtils.getString("mc_uid", jsonObject);
        mRoomId = JSONUtils.getInt("room_id", jsonObject);
        mActivityId = JSONUtils.getInt("hd_id", jsonObject);
        mTitle = JSONUtils.getString("title", jsonObject);
        mActivityUrl = JSONUtils.getString("hd_url", jsonObject);
        mPicUrl = JSONUtils.getString("cover", jsonObject);
        mHostName = JSONUtils.getString("mc_name", jsonObject);
        mHostPortrait = JSONUtils.getString("mc_face", jsonObject);
        mGameName = JSONUtils.getString("game_name", jsonObject);
        mGameIcon = JSONUtils.getString("game_icon", jsonObject);
        mStartTime = JSONUtils.getLong("stime", jsonObject);
    }

    @Override
    public boolean isEmpty() {
        // Only the room id decides emptiness, so an entry with a title but room 0 is empty.
        return mRoomId == 0;
    }

    @Override
    public void clear() {
        mStatus = 0;
        mPushId = 0;
        mGameId = 0;
        // Text fields reset to empty strings rather than null, so their getters return non-null
        // after clear().
        mUserId = "";
        mRoomId = 0;
        mViewNum = 0;
        mActivityId = 0;
        mStartTime = 0;

        mActivityUrl = "";
        mTitle = "";
        mPicUrl = "";
        mHostName = "";
        mHostPortrait = "";
        mGameName = "";
        mGameIcon = "";
    }
}
