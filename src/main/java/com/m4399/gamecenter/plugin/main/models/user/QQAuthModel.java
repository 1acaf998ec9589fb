package com.m4399.gamecenter.plugin.main.models.user;

import android.text.TextUtils;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * QQ 授权成功后 SDK 返回的 openid、access_token 和有效期(秒)
 */
public class QQAuthModel extends ServerModel {

    private String mOpenId;
    private String mAccessToken;
    private long mExpiresIn;

    @Override
    public void parse(JSONObject json) {
        mOpenId = JSONUtils.getString("openid", json);
        mAccessToken = JSONUtils.getString("access_token", json);
        mExpiresIn = JSONUtils.getLong("expires_in", json);
    }

    public String getOpenId() {
        return mOpenId;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public long getExpiresIn() {
        return mExpiresIn;
    }

    @Override
    public boolean isEmpty() {
        return TextUtils.isEmpty(mOpenId);
    }

    @Override
    public void clear() {
        mOpenId = null;
        mAccessToken = null;
        mExpiresIn = 0;
    }
}
