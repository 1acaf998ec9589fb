/*
 * Fetches the name of the app asking for authorization, looked up by the client id given to
 * setAppId before loadData. parseResponseData stores the response's name field. The provider
 * counts as empty while that name is null or empty.
 */
package com.m4399.gamecenter.plugin.main.providers.user;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 授权页请求授权的应用信息，按 clientId 取应用名称
 */
public class AppInfoModel extends NetworkDataProvider {

    private String appId;
    private String appName;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void buildRequestParams(String url, ArrayMap params) {
        // If setAppId was not called, appId is still null here.
        params.put("clientId", appId);
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        appName = JSONUtils.getString("name", jsonObject);
    }

    @Override
    public boolean isEmpty() {
        return TextUtils.isEmpty(appName);
    }

    @Override
    protected void clearAllData() {
        // Set back to null, so isEmpty is true after a clear until a response with a name is
        // parsed.
        appName = null;
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("user/box/android/v1.0/oauth-appInfo.html", 1, listener);
    }
}
