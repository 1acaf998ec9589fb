/*
 * Holds a newcomer push message read from server JSON. parse fills the title, description and
 * type. isEmpty reports whether any of the three is still unset, and clear returns the object to
 * that unset state.
 */
package com.m4399.gamecenter.plugin.main.models.newcomer;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class NewUserPushModel extends ServerModel {
    private String mTitle;
    private String mDes;
    private int mType;

    public NewUserPushModel() {

    }

    public int getType() {
        return mType;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getDes() {
        return mDes;
    }

    /**
     * Type 0 counts as unset, so a parsed message with type 0 is treated as empty even when both
     * texts are present.
     */
    public boolean isEmpty() {
        return mTitle == null || mDes == null || mType == 0;
    }

    @Override
    public void clear() {
        mTitle = null;
        mDes = null;
        mType = 0;
    }

    public void parse(JSONObject data) {
        mTitle = JSONUtils.getString("title", data);
        mDes = JSONUtils.getString("description", data);
        mType = JSONUtils.getInt("type", data);
    }
}
