/*
 * Calls the disband endpoint for the family stored in UserCenterManager. The same endpoint serves
 * both a check-only call and the real disband, switched by setIsCheck, and no response data is
 * kept.
 */
package com.m4399.gamecenter.plugin.main.family;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.gamecenter.plugin.main.manager.user.UserCenterManager;

import org.json.JSONObject;

/**
 * @describe 工会/乐园解散接口
 */
public class FamilyDisbandProvider extends NetworkDataProvider implements IPageDataProvider {

    private boolean isCheck;

    public FamilyDisbandProvider() {
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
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
        // true is sent as 1 and false as 0. Since isCheck starts false, a provider whose
        // setIsCheck was never called sends 0.
        params.put("just_check", isCheck?1:0);
        // Read when the request is built, not stored on the provider.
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
        super.loadData("/user/clan/box/android/v1.0/admin-disband.html", 1, presenter);
    }
}
