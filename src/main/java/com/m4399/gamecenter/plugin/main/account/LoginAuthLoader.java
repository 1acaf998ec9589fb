/*
 * Fetches the on/off switch for login authorization. No request parameters are sent; the reply's
 * "open" field is turned into a boolean that isOpenAuth returns.
 */
package com.m4399.gamecenter.plugin.main.account;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 拉取登录授权的开关配置
 */
public class LoginAuthLoader extends NetworkDataProvider {

    private boolean openAuth;

    public boolean isOpenAuth() {
        return openAuth;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void buildRequestParams(String url, ArrayMap params) {
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        // Only the value 1 turns the switch on; 0 or any other value gives false.
        openAuth = JSONUtils.getInt("open", jsonObject) == 1;
    }

    @Override
    public boolean isEmpty() {
        // Always false, even when the switch is off.
        return false;
    }

    @Override
    protected void clearAllData() {
        // Cleared data means the switch is off.
        openAuth = false;
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("user/box/android/v1.0/config-loginAuth.html", 1, listener);
    }
}
