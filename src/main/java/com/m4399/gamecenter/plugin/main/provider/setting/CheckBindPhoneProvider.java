/*
 * Asks the server whether the current account has a phone bound and stores the "isBind" flag,
 * which isBind returns; no extra request parameters are sent.
 */
package com.m4399.gamecenter.plugin.main.provider.setting;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class CheckBindPhoneProvider extends NetworkDataProvider implements IPageDataProvider {

    private boolean bind;

    public boolean isBind() {
        return bind;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        bind = JSONUtils.getBoolean("isBind", jsonObject);
    }

    @Override
    protected void buildRequestParams(String urlPath, ArrayMap params) {
    }

    @Override
    public boolean isEmpty() {
        // Always reports data, so a response is never treated as empty, even when the flag is
        // false.
        return false;
    }

    /**
     * Nothing is reset here, so isBind keeps the last parsed value (false before any response)
     * until a new response overwrites it.
     */
    @Override
    protected void clearAllData() {
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        loadData("service/android/v1.0/user-checkBindPhone.html", 1, listener);
    }
}
