package com.m4399.gamecenter.plugin.main.family;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.gamecenter.plugin.main.models.family.FamilyRenameCostModel;

import org.json.JSONObject;

/**
 * 家族改名需要的费用Provider
 */
public class FamilyRenameCostProvider extends NetworkDataProvider implements IPageDataProvider {

    private FamilyRenameCostModel costModel;

    public FamilyRenameCostModel getCostModel() {
        return costModel;
    }

    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonData) {
        costModel = new FamilyRenameCostModel();
        costModel.parse(jsonData);
    }

    protected void buildRequestParams(String url, ArrayMap params) {

    }

    @Override
    public boolean isEmpty() {
        return costModel == null;
    }

    protected void clearAllData() {

    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("/user/clan/box/android/v1.0/admin-getRenameCost.html",1,listener);
    }
}
