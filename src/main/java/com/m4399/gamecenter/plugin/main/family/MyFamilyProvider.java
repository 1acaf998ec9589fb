/*
 * Asks the server which family the current user belongs to and keeps only the returned clan_id.
 * The request carries no parameters of its own. A familyId of 0 means no family, both for isEmpty
 * and after clearAllData, so callers check isEmpty or compare getFamilyId with 0 after a load.
 */
package com.m4399.gamecenter.plugin.main.family;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * @describe 是否有我的乐园接口
 */
public class MyFamilyProvider extends NetworkDataProvider implements IPageDataProvider {

    public int getFamilyId() {
        return familyId;
    }

    private int familyId;

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        // Stores whatever JSONUtils.getInt yields for clan_id; a value of 0 makes isEmpty true.
        familyId = JSONUtils.getInt("clan_id", jsonObject);
    }

    public MyFamilyProvider() {
    }

    @Override
    protected void buildRequestParams(String method, ArrayMap params) {
    }

    @Override
    public boolean isEmpty() {
        return  familyId == 0;
    }

    @Override
    protected void clearAllData() {
        familyId = 0;
    }

    @Override
    public void loadData(ILoadPageEventListener presenter) {
        super.loadData("user/clan/box/android/v1.0/user-myclan.html", 2, presenter);
    }
}
