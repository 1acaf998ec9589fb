/*
 * Holds a user's verification record parsed from a server JSON object: level and status as ints,
 * plus icon, description and a "pt_uid" string, each with a plain getter and setter.
 */
package com.m4399.gamecenter.plugin.main.models.user;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class UserVerifyModel extends ServerModel implements Serializable {

    private int mLevel;
    private int mStatus;
    private String mIconUrl;
    private String mDesc;
    private String mPtUid;

    @Override
    public void parse(JSONObject data) {
        // Parse overwrites all five fields, so calling it again replaces any values set earlier
        // through the setters.
        mLevel = JSONUtils.getInt("level", data);
        mStatus = JSONUtils.getInt("status", data);
        mIconUrl = JSONUtils.getString("icon", data);
        mDesc = JSONUtils.getString("desc", data);
        mPtUid = JSONUtils.getString("pt_uid", data);
    }

    @Override
    public boolean isEmpty() {
        // Reports non-empty unconditionally, even right after clear(), so callers cannot use
        // isEmpty to tell whether parse has run.
        return false;
    }

    @Override
    public void clear() {
        mLevel = 0;
        mStatus = 0;
        mIconUrl = null;
        mDesc = null;
        mPtUid = null;
    }

    public int getLevel() {
        return mLevel;
    }

    public void setLevel(int level) {
        mLevel = level;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public void setIconUrl(String iconUrl) {
        mIconUrl = iconUrl;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    /**
     * getType and setType read and write the same mDesc field as getDesc and setDesc, so setting
     * one changes what the other returns.
     */
    public String getType() {
        return mDesc;
    }

    public void setType(String type) {
        mDesc = type;
    }

    public String getPtUid() {
        return mPtUid;
    }

    public void setPtUid(String ptUid) {
        mPtUid = ptUid;
    }
}
