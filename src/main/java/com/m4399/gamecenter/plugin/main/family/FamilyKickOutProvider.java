package com.m4399.gamecenter.plugin.main.family;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;

import org.json.JSONObject;

/**
 * 从家族中踢用户出去
 */
public class FamilyKickOutProvider extends NetworkDataProvider {

    private String familyId;
    private String userId;

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }


    public void setUserId(String userId) {
        this.userId = userId;
    }

    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonData) {

    }

    protected void buildRequestParams(String url, ArrayMap arrayMap) {
        arrayMap.put("clanId", familyId);
        arrayMap.put("uid", userId);
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    protected void clearAllData() {

    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("user/clan/box/android/v1.0/admin-kickOut.html", 2, listener);
    }
}
