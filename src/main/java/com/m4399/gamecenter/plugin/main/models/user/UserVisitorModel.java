/*
 * Extends the visitor entry of UserInfoModel with two extra strings, "feel" and "nick", read from
 * the same JSON object.
 */
package com.m4399.gamecenter.plugin.main.models.user;

import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class UserVisitorModel extends UserInfoModel.Visitor.VisitorsData {

    private String mFeel;
    private String mNick;

    @Override
    public void parse(JSONObject jsonObject) {
        // The parent parses its own keys first, and the two extra fields are then read from the
        // same object.
        super.parse(jsonObject);
        mFeel = JSONUtils.getString("feel", jsonObject);
        mNick = JSONUtils.getString("nick", jsonObject);
    }

    @Override
    public void clear() {
        super.clear();
        mFeel = null;
        mNick = null;
    }

    public String getFeel() {
        return mFeel;
    }

    public String getNick() {
        return mNick;
    }
}
