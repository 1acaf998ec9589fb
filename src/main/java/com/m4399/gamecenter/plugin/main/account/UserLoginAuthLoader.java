/*
 * Asks the server to authorize an SDK application for a chosen stored account. Set clientId,
 * userToken and authCode before loadData: only clientId goes into the parameters, while the token
 * and auth code are returned to the base class through the getManualLogin overrides. The reply's
 * uid and refresh_token are kept and exposed by getUid and getOauthToken.
 */
package com.m4399.gamecenter.plugin.main.account;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 以某个已登录账号给 SDK 的应用(clientId)授权，返回 uid 和 refresh token。
 * The request is signed in as that account, not as the current user.
 */
public class UserLoginAuthLoader extends NetworkDataProvider {

    private String clientId;
    private String userToken;
    private String authCode;
    private String uid;
    private String oauthToken;

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getUid() {
        return uid;
    }

    public String getOauthToken() {
        return oauthToken;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected String getManualLoginToken() {
        // Whatever setUserToken stored; null if it was never called.
        return userToken;
    }

    @Override
    protected String getManualLoginAuthCode() {
        return authCode;
    }

    @Override
    protected void buildRequestParams(String url, ArrayMap params) {
        // The only request parameter; null if setClientId was never called.
        params.put("clientId", clientId);
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        uid = JSONUtils.getString("uid", jsonObject);
        // The reply's refresh_token is kept under the name oauthToken.
        oauthToken = JSONUtils.getString("refresh_token", jsonObject);
    }

    @Override
    public boolean isEmpty() {
        // Only uid decides emptiness, so a reply with a uid but no refresh token still counts as
        // data.
        return uid == null;
    }

    @Override
    protected void clearAllData() {
        // Both results are reset together so no token survives without its uid.
        uid = null;
        oauthToken = null;
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("user/box/android/v1.0/oauth-authorize.html", 2, listener);
    }
}
