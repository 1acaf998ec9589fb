/*
 * Grants or revokes a member's admin role in a family. setType picks the endpoint in loadData,
 * while setFamilyId and setUserId supply the clanId and uid parameters, which are the same for
 * both actions. The response body is not read and nothing is stored.
 */
package com.m4399.gamecenter.plugin.main.family;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;

import org.json.JSONObject;

/**
 * @describe 工会/乐园设置管理员
 */
public class FamilyAdminProvider extends NetworkDataProvider {
    private String familyId;
    private String userId;
    private String type;
    public static final String TYPE_SET = "type_set";
    public static final String TYPE_REMOVE = "type_remove";

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {

    }

    @Override
    protected void buildRequestParams(String method, ArrayMap params) {
        params.put("clanId", familyId);
        params.put("uid", userId);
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
        // Only an exact TYPE_SET match grants. TYPE_REMOVE, any other string and a null type all
        // go to the revoke endpoint. equals is called on the constant, so a null type does not
        // throw.
        super.loadData(TYPE_SET.equals(type)? "user/clan/box/android/v1.0/admin-grant.html":"user/clan/box/android/v1.0/admin-revoke.html", 2, presenter);
    }
}
