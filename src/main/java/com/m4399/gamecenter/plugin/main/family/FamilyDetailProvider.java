/*
 * Loads the details of one family, whose id is fixed at construction and sent as clanId. The
 * parsed response fills a single FamilyDetailModel that persists across loads.
 * getFamilyDetailModel returns that model, and isEmpty and clearAllData delegate to it.
 */
package com.m4399.gamecenter.plugin.main.family;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.gamecenter.plugin.main.models.family.FamilyDetailModel;

import org.json.JSONObject;

/**
 * @describe 工会详细接口
 */
public class FamilyDetailProvider extends NetworkDataProvider implements IPageDataProvider {

    /**
     * Created once with the provider and reused, so each load parses into this same instance
     * rather than replacing it.
     */
    private FamilyDetailModel familyDetailModel = new FamilyDetailModel();

    @Override
    protected int getApiType() {
        return 4;
    }

    private int familyId;

    public FamilyDetailProvider(int familyId) {
        this.familyId = familyId;
    }

    public FamilyDetailModel getFamilyDetailModel() {
        return familyDetailModel;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        familyDetailModel.parse(jsonObject);
    }

    @Override
    protected void buildRequestParams(String method, ArrayMap params) {
        params.put("clanId", familyId);
    }

    @Override
    public boolean isEmpty() {
        // A null model counts as empty; otherwise the model decides.
        return familyDetailModel == null ? true : familyDetailModel.isEmpty();
    }

    @Override
    protected void clearAllData() {
        familyDetailModel.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener presenter) {
        super.loadData("user/clan/box/android/v1.0/index-info.html", 1, presenter);
    }
}
