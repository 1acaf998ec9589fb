/*
 * Holds one talent user parsed from JSON: the uid from ptUid, the nick, a middle-size avatar url
 * and an optional count, all kept as strings.
 */
package com.m4399.gamecenter.plugin.main.models.gamehub;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 游戏兴趣圈——》达人列表数据
 *
 */
@SuppressWarnings("unused")
public class GameHubTalentUserModel extends ServerModel {

    private String mUid;
    private String mNick;
    private String mAvatarMiddle;
    private String mNum;

    public String getUid() {
        return mUid;
    }

    public String getNick() {
        return mNick;
    }

    public String getAvatarMiddle() {
        return mAvatarMiddle;
    }

    public String getNum() {
        return mNum;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        this.mUid = JSONUtils.getString("ptUid", jsonObject);
        this.mNick = JSONUtils.getString("nick", jsonObject);
        this.mAvatarMiddle = JSONUtils.getString("avatar_middle", jsonObject);
        // num is read only when present, so on a reused object a missing num leaves the previous
        // value; clear() resets it to null.
        if (jsonObject.has("num"))
            this.mNum = JSONUtils.getString("num", jsonObject);
    }

    @Override
    public boolean isEmpty() {
        // A user without a uid counts as empty, and GameHubTalentDataModel relies on this for its
        // moderator slot.
        return mUid == null;
    }

    @Override
    public void clear() {
        mUid = null;
        mNick = null;
        mAvatarMiddle = null;
        mNum = null;
    }
}
