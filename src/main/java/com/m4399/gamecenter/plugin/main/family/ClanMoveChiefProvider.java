/*
 * Transfers clan chief rights to another member of the current user's clan by posting to the
 * moveChief admin endpoint. setCheck turns the request into a check-only call, and setPtUid names
 * the new chief. The response body is ignored.
 */
package com.m4399.gamecenter.plugin.main.family;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;

import org.json.JSONObject;

public class ClanMoveChiefProvider extends NetworkDataProvider implements IPageDataProvider {

    private boolean check;
    private String ptUid;

    public void setCheck(boolean check) {
        this.check = check;
    }

    public void setPtUid(String ptUid) {
        this.ptUid = ptUid;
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
        // The boolean is sent as 1 or 0; 1 asks the server only to check.
        requestParams.put("just_check", check ? 1 : 0);
        // The key is left out entirely when the value is null or empty, for example on a
        // check-only call with no member chosen.
        if (!TextUtils.isEmpty(ptUid)) {
            requestParams.put("ptUid", ptUid);
        }
        // The clan id is taken from the user center at the time the request is built.
        requestParams.put("clanId", UserCenterManager.getFamilyId());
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
        String url = "user/clan/box/android/v1.0/admin-moveChief.html";
        super.loadData(url, 2, listener);
    }

}
