/*
 * Signs the current user in to their family and keeps the "day" count from the reply. loadData
 * posts to the sign-in endpoint, buildRequestParams adds clanId from UserCenterManager, and
 * parseResponseData stores the day that getCheckInDay returns.
 */
package com.m4399.gamecenter.plugin.main.family;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;

import org.json.JSONObject;

/**
 * 家族签到
 */
public class FamilyChatCheckInProvider extends NetworkDataProvider implements IPageDataProvider {

    private int checkInDay;

    public int getCheckInDay() {
        return checkInDay;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject responseData) {
        checkInDay = JSONUtils.getInt("day", responseData);
    }

    @Override
    protected void buildRequestParams(String apiPath, ArrayMap<String, Object> requestParams) {
        requestParams.put("clanId", UserCenterManager.getFamilyId());
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    protected void clearAllData() {
        //nothing
    }

    @Override
    public void loadData(ILoadPageEventListener loadPageEventListener) {
        loadData("user/clan/box/android/v1.0/user-signIn.html", 2, loadPageEventListener);
    }
}
