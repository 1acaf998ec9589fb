/*
 * Sends a request to the bind endpoint with no extra parameters and ignores the response body.
 * isEmpty always returns false, and no state is stored, so there is nothing to clear.
 */
package com.m4399.gamecenter.plugin.main.account;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;

import org.json.JSONObject;

public class BindClanProvider extends NetworkDataProvider {

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {

    }

    @Override
    protected void buildRequestParams(String baseUrl, ArrayMap params) {


    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    protected void clearAllData() {

    }

    @Override
    public void loadData(ILoadPageEventListener l) {
        super.loadData("user/sns/box/android/v1.0/user-bindClan.html", 1,l );
    }
}
