/*
 * Exchanges a uid, client id and access token for a logged-in user. The three values go into the
 * signed request parameters. Each response builds a new UserModel, which getUserModel returns.
 * Before the first response or after clearAllData the model is null, so callers should check
 * isEmpty, which treats null as empty.
 */
package com.m4399.gamecenter.plugin.main.account;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.SignDataProvider;
import com.m4399.gamecenter.plugin.main.models.user.UserModel;

import org.json.JSONObject;

public class OpenTokenExchangeProvider extends SignDataProvider {

    private String uid = "";
    private String clientId = "";
    private String accessToken = "";

    private UserModel userModel;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public UserModel getUserModel() {
        return userModel;
    }

    @Override
    protected void buildSignRequestParams(String url, ArrayMap<String, String> mParams) {
        mParams.put("uid", uid);
        mParams.put("clientId", clientId);
        mParams.put("accessToken", accessToken);
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        // A fresh model per response means no fields carry over from an earlier exchange.
        userModel = new UserModel();
        userModel.parse(jsonObject);
    }

    @Override
    public boolean isEmpty() {
        // Empty both when no response has been parsed, so the model is null, and when the parsed
        // model reports itself empty.
        return userModel == null || userModel.isEmpty();
    }

    @Override
    protected void clearAllData() {
        userModel = null;
    }

    @Override
    public void loadData(ILoadPageEventListener pageEventListener) {
        super.loadData("/user/box/android/v1.0/open-tokenExchange.html", 2, pageEventListener);
    }
}
