/*
 * Holds a user's profile summary parsed from server JSON: uid, nick, avatar, level, mood text and
 * the number of feeds sent. Parsing also stores that number in the app's Config, where it stays
 * after this object is gone. The model counts as empty only while mUid is null.
 */
package com.m4399.gamecenter.plugin.main.models.zone;

import com.m4399.framework.config.Config;
import com.m4399.framework.config.ConfigValueType;
import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;

import org.json.JSONObject;

public class ZoneUserModel extends ServerModel {

    private String mUid;
    private String mNick;
    private String mUserIcon;
    private int mLevel;
    private String mMood;
    private int mFeedSendNum;

    @Override
    public void parse(JSONObject data) {
        mUid = JSONUtils.getString("uid", data);
        mNick = JSONUtils.getString("nick", data);
        mUserIcon = JSONUtils.getString("sface", data);
        mLevel = JSONUtils.getInt("level", data);
        mMood = JSONUtils.getString("feel", data);
        // 已发送的动态数，按用户保存到配置
        mFeedSendNum = JSONUtils.getInt("num_feed", data);
        // The key is built from the logged-in account id returned by UserCenterManager, not from
        // the parsed "uid". For account id 123 the key is "zone_send_num_by123", and every parse
        // overwrites it.
        Config.setValue(ConfigValueType.Integer, "zone_send_num_by" + UserCenterManager.getPtUid()
                , mFeedSendNum);
    }

    @Override
    public boolean isEmpty() {
        return mUid == null;
    }

    @Override
    public void clear() {
        mUid = null;
        mNick = null;
        mUserIcon = null;
        mLevel = 0;
        mFeedSendNum = 0;
        mMood = null;
    }

    public String getUid() {
        return mUid;
    }

    public String getNick() {
        return mNick;
    }

    public String getUserIcon() {
        return mUserIcon;
    }

    public int getLevel() {
        return mLevel;
    }

    public String getMood() {
        return mMood;
    }

    public int getFeedSendNum() {
        return mFeedSendNum;
    }
}
