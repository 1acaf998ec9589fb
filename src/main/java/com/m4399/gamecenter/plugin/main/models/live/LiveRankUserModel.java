/*
 * A ranking entry for a user: after the base reads the room id, it fills uid, face and nick from
 * the plain keys and stores the hebi count, which clear resets to 0.
 */
package com.m4399.gamecenter.plugin.main.models.live;

import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class LiveRankUserModel extends LiveRankBaseModel {
    private int mFasteHebi;

    public int getHebi() {
        return mFasteHebi;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        mUid = JSONUtils.getString("uid", jsonObject);
        mFace = JSONUtils.getString("face", jsonObject);
        mNick = JSONUtils.getString("nick", jsonObject);
        mFasteHebi = JSONUtils.getInt("hebi", jsonObject);
    }

    @Override
    public void clear() {
        super.clear();
        mFasteHebi = 0;
    }
}
