/*
 * Sends an expansion application for the family recorded in UserCenterManager. No input is set on
 * the provider itself and the response body is ignored, so it never holds data and isEmpty is
 * always false.
 */
package com.m4399.gamecenter.plugin.main.family;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;

import org.json.JSONObject;

public class FamilyApplyBiggerProvider extends NetworkDataProvider implements IPageDataProvider {
    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
    }

    @Override
    protected void buildRequestParams(String method, ArrayMap params) {
        // The family id is read when the request is built, so it reflects whatever
        // UserCenterManager holds at that moment, for example the id stored by
        // CreateFamilyProvider after a create.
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
        super.loadData("/user/clan/box/android/v1.0/admin-applyBigger.html", 1, presenter);
    }
}
