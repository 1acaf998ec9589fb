/*
 * Loads the current family's profile into the shared FamilyChatProfileModel singleton rather than
 * into provider fields. buildRequestParams sends clanId. parseResponseData clears the singleton
 * before parsing, so no field from an earlier family survives. isEmpty reports empty while the
 * singleton's id is 0 or less. clearAllData wipes the same singleton, which every reader of it
 * shares.
 */
package com.m4399.gamecenter.plugin.main.family;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;
import com.m4399.gamecenter.plugin.main.models.family.FamilyChatProfileModel;

import org.json.JSONObject;

/**
 * 加载家族信息
 */
public class FamilyChatProfileProvider extends NetworkDataProvider implements IPageDataProvider {

    @Override
    protected int getApiType() {
        return 3;
    }

    @Override
    protected void parseResponseData(JSONObject responseData) {
        FamilyChatProfileModel.getInstance().clear();
        FamilyChatProfileModel.getInstance().parse(responseData);
    }


    @Override
    protected void buildRequestParams(String apiPath, ArrayMap<String, Object> requestParams) {
        requestParams.put("clanId", UserCenterManager.getFamilyId());
    }

    @Override
    public boolean isEmpty() {
        return FamilyChatProfileModel.getInstance().getId() <= 0;
    }

    @Override
    public void clearAllData() {
        FamilyChatProfileModel.getInstance().clear();
    }

    @Override
    public void loadData(ILoadPageEventListener loadPageEventListener) {
        super.loadData( "user/clan/box/android/v1.0/user-clanProfile.html", 1, loadPageEventListener);
    }

    @Override
    protected boolean isForceUpdateUI() {
        return true;
    }
}
