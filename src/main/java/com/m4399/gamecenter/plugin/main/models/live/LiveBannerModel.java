/*
 * Parses one banner entry from a JSON object, keeping a room id, activity id, push id, cover image
 * and activity link. A banner is non-empty when it points at a room (positive room id), or failing
 * that when it carries an activity link. The recommend flag comes only from its setter, and parse
 * and clear leave it untouched.
 */
package com.m4399.gamecenter.plugin.main.models.live;

import android.text.TextUtils;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class LiveBannerModel extends ServerModel {
    private boolean isHasRecommend;
    private int mRoomId;
    private int mActivityId;
    private int mPushId;
    private String mPicUrl;
    private String mActivityUrl;

    public boolean isHasRecommend() {
        return isHasRecommend;
    }

    public void setHasRecommend(boolean hasRecommend) {
        isHasRecommend = hasRecommend;
    }

    public int getPushId() {
        return mPushId;
    }

    public int getActivityId() {
        return mActivityId;
    }

    public String getPicUrl() {
        return mPicUrl;
    }

    public String getActivityUrl() {
        return mActivityUrl;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        mRoomId = JSONUtils.getInt("room_id", jsonObject);
        mActivityId = JSONUtils.getInt("hd_id", jsonObject);
        mPushId = JSONUtils.getInt("push_id", jsonObject);
        mPicUrl = JSONUtils.getString("cover", jsonObject);
        mActivityUrl = JSONUtils.getString("hd_url", jsonObject);
    }

    @Override
    public boolean isEmpty() {
        // Room id takes priority: room 12 with no link is not empty, while room 0 with an empty or
        // null link is empty.
        if (mRoomId > 0) {
            return false;
        } else {
            return TextUtils.isEmpty(mActivityUrl);
        }
    }

    @Override
    public void clear() {
        mRoomId = 0;
        mPushId = 0;
        mActivityId = 0;
        mPicUrl = "";
        mActivityUrl = "";
    }
}
