/*
 * A ranking entry for an anchor: the base parse reads the room id, then this one fills the shared
 * uid, face and nick from the mc_ keys and adds an online status and a feel text.
 */
package com.m4399.gamecenter.plugin.main.models.live;

import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class LiveRankAnchorModel extends LiveRankBaseModel {
    private int mOnlineStatus;
    private String mAnchorFeel;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        mUid = JSONUtils.getString("mc_uid", jsonObject);
        mFace = JSONUtils.getString("mc_face", jsonObject);
        mNick = JSONUtils.getString("mc_nick", jsonObject);
        // Kept as the raw integer, not turned into a boolean as other models do with is_online.
        mOnlineStatus = JSONUtils.getInt("is_online", jsonObject);
        mAnchorFeel = JSONUtils.getString("feel", jsonObject);
    }

    public String getFeel() {
        return mAnchorFeel;
    }

    public int getOnlineStatus() {
        return mOnlineStatus;
    }

    @Override
    public void clear() {
        super.clear();
        mOnlineStatus = 0;
        mAnchorFeel = null;
    }
}
