package com.m4399.gamecenter.plugin.main.mycenter;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 每日签到的Provider
 * 接口地址：app/android/v3.0/config-dailySign.html
 *
 */

public class SignInProvider extends NetworkDataProvider implements IPageDataProvider {
    /**
     * Starts true, so sign-in is treated as open before any response arrives.
     */
    private boolean open = true;
    private String signUrl;

    public boolean isOpen() {
        return open;
    }

    public String getSignUlr() {
        return signUrl;
    }

    @Override
    protected int getApiType() {
        return 2;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    protected void clearAllData() {

    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        loadData("app/android/v3.0/config-dailySign.html", 1, listener);
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        // Both values are overwritten on every parse. signUrl stays null until the first parse.
        open = JSONUtils.getBoolean("open", jsonObject);
        signUrl = JSONUtils.getString("url", jsonObject);
    }

    @Override
    protected void buildRequestParams(String urlPath, ArrayMap<String, Object> params) {

    }
}
