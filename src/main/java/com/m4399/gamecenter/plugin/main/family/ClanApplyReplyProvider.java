/*
 * Answers a pending join request for the current user's clan. setUid picks the applicant, setType
 * picks agree or refuse, and loadData posts to the matching admin endpoint. The response body is
 * not read, and isEmpty always returns false.
 */
package com.m4399.gamecenter.plugin.main.family;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;

import org.json.JSONObject;

public class ClanApplyReplyProvider extends NetworkDataProvider {
    public static final String TYPE_AGREE = "agree";
    public static final String TYPE_DISAGREE = "disagree";

    private String uid;
    /**
     * This is only compared against TYPE_AGREE; any other value counts as a refusal.
     */
    private String type;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setType(String type) {
        this.type = type;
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
        // The clan id is read from the user center when the request is built and is not stored
        // here.
        requestParams.put("clanId", UserCenterManager.getFamilyId());
        requestParams.put("uid", uid);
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
        String url;
        // Any value other than "agree" goes to the refuse endpoint, including "disagree", an
        // unknown string or a field that was never set.
        if (TYPE_AGREE.equals(type)) {
            url = "user/clan/box/android/v1.0/admin-agreeApply.html";
        } else {
            url = "user/clan/box/android/v1.0/admin-refuseApply.html";
        }
        super.loadData(url, 2, listener);
    }

}
