/*
 * Carries a code and state pair that is passed in at construction rather than parsed, so parse
 * does nothing. isEmpty depends only on whether the code is null, which means clear() leaves the
 * model empty.
 */
package com.m4399.gamecenter.plugin.main.models.user;

import com.m4399.framework.models.ServerModel;

import org.json.JSONObject;

public class WeChatAuthModel extends ServerModel {
    private String mCode;
    private String mState;

    public WeChatAuthModel(String code, String state) {
        this.mCode = code;
        this.mState = state;
    }

    @Override
    public void parse(JSONObject jsonObject) {

    }

    public String getCode() {
        return mCode;
    }

    public String getState() {
        return mState;
    }

    @Override
    public void clear() {
        mCode = null;
        mState = null;
    }

    @Override
    public boolean isEmpty() {
        return mCode == null;
    }
}
