/*
 * Checks a login by sending a uid and token to the log-check endpoint. The caller must set the
 * token, uid and autoCode first. The token goes both into the request parameters and, with
 * autoCode, into the base class's manual-login credentials. No response data is kept, and the
 * login-invalid alert hook is turned off for this call.
 */
package com.m4399.gamecenter.plugin.main.account;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;

import org.json.JSONObject;

public class LoginCheckProvider extends NetworkDataProvider {

    private String token;
    private String uid;
    private String autoCode;

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setAutoCode(String autoCode) {
        this.autoCode = autoCode;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {

    }

    @Override
    protected boolean isLoginInvalidAlert() {
        // Returning false turns off the base class's login-invalid alert for this check.
        return false;
    }

    @Override
    protected void clearAllData() {

    }

    @Override
    protected String getManualLoginToken() {
        return token;
    }

    @Override
    protected String getManualLoginAuthCode() {
        // Supplies autoCode as the auth code paired with the token above.
        return autoCode;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    protected void buildRequestParams(String url, ArrayMap params) {
        params.put("uid", uid);
        params.put("token", token);
    }

    @Override
    public void loadData(ILoadPageEventListener loadPageEventListener) {
        // Calls the inherited three-argument overload, so loading does not recurse into this
        // method.
        loadData("user/box/android/v1.0/log-check.html", 1, loadPageEventListener);
    }
}
