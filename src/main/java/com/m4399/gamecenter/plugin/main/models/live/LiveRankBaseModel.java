/*
 * Shared base for ranking entries: it parses only the room id, while subclasses fill the protected
 * uid, face and nick from their own keys. Emptiness rests on the uid, so a subclass that never
 * sets it always reads as empty.
 */
package com.m4399.gamecenter.plugin.main.models.live;

import android.text.TextUtils;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class LiveRankBaseModel extends ServerModel {

    protected String mUid;
    protected String mFace;
    protected String mNick;
    private String mAnchorRoomId;

    public String getFace() {
        return mFace;
    }

    public String getUid() {
        return mUid;
    }

    public String getNick() {
        return mNick;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        mAnchorRoomId = JSONUtils.getString("room_id", jsonObject);
    }

    @Override
    public boolean isEmpty() {
        return TextUtils.isEmpty(mUid);
    }

    @Override
    public void clear() {
        mUid = null;
        mFace = null;
        mNick = null;
        mAnchorRoomId = null;
    }

    public String getAnchorRoomId() {
        return mAnchorRoomId;
    }
}
