/*
 * Sends a real-name and optional ID-card update for a user. Callers set the name, ID card and
 * optionally a UserModel before calling loadData. buildRequestParams copies the fields into the
 * request. When a UserModel is set, its token and auth code replace the base class's manual-login
 * credentials, so the request can act for a user other than the default one. The response body is
 * ignored and the provider never reports empty.
 */
package com.m4399.gamecenter.plugin.main.account;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.gamecenter.plugin.main.models.user.UserModel;

import org.json.JSONObject;

public class InfoModifyProvider extends NetworkDataProvider {
    private String realName;
    private String idCard;
    /**
     * Optional; when null, the base class's own login credentials are used.
     */
    private UserModel userModel;

    public void setUserName(String realName) {
        this.realName = realName;
    }

    public void setUserModel(UserModel userModel) {
        this.userModel = userModel;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {

    }

    @Override
    protected void clearAllData() {
        realName = null;
        idCard = null;
        // Dropping userModel means later requests fall back to the base class's token and auth
        // code.
        userModel = null;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    protected void buildRequestParams(String url, ArrayMap params) {
        params.put("realname", realName);
        // The ID card is sent only when non-empty, while realname is always put, even when null.
        if (!TextUtils.isEmpty(idCard)) {
            params.put("idcard", idCard);
        }
    }

    @Override
    public void loadData(ILoadPageEventListener loadPageEventListener) {
        super.loadData("user/box/android/v1.0/info-modify.html", 2, loadPageEventListener);
    }

    @Override
    protected String getManualLoginToken() {
        // Prefers the supplied user's token, e.g. a UserModel holding token "t1" sends "t1"
        // instead of the default.
        return userModel != null ? userModel.getToken() : super.getManualLoginToken();
    }

    @Override
    protected String getManualLoginAuthCode() {
        return userModel != null ? userModel.getAuthCode() : super.getManualLoginAuthCode();
    }
}
