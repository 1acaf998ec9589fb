/*
 * Leaves the family whose id UserCenterManager holds when the request is built. It sends only that
 * clanId, reads nothing from the response and stores nothing, so isEmpty is always false and
 * clearAllData has no state to reset.
 */
package com.m4399.gamecenter.plugin.main.family;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;

import org.json.JSONObject;

/**
 * @describe 工会/乐园退出接口
 */
public class FamilyExitProvider extends NetworkDataProvider {

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
    }

    @Override
    protected void buildRequestParams(String method, ArrayMap params) {
        params.put("clanId", UserCenterManager.getFamilyId());
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    protected void clearAllData() {

    }

    @Override
    public void loadData(ILoadPageEventListener presenter) {
        super.loadData("user/clan/box/android/v1.0/user-exit.html", 2, presenter);
    }
}
