/*
 * Rejects the pending join requests for the current user's clan in one call, posting the clan id
 * and the max id set through setMaxID. Nothing is parsed from the reply, and isEmpty always
 * reports false.
 */
package com.m4399.gamecenter.plugin.main.family;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;

import org.json.JSONObject;

public class ClanRefuseAllProvider extends NetworkDataProvider {

    private String maxId;

    public void setMaxID(String maxId) {
        this.maxId = maxId;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject data) {

    }

    @Override
    protected void buildRequestParams(String url, ArrayMap requestParams) {
        // The clan id comes from the user center when the request is built.
        requestParams.put("clanId", UserCenterManager.getFamilyId());
        // This is passed through exactly as set and is null if setMaxID was never called.
        requestParams.put("maxId", maxId);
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
        String url = "user/clan/box/android/v1.0/admin-refuseAll.html";
        super.loadData(url, 2, listener);
    }
}
