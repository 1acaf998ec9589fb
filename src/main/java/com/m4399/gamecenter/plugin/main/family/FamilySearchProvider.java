/*
 * Serves as the base provider for paged family searches. The data array of each response is parsed
 * into FamilySearchModel entries that are appended to familyModels. Each request asks for 20 items
 * under "n" from the current start key. loadData here sends no request;
 * FamilyKeywordSearchProvider overrides it to name its endpoint and adds its own parameter after
 * calling buildRequestParams here.
 */
package com.m4399.gamecenter.plugin.main.family;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.family.FamilySearchModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @describe 乐园查询结果接口
 */
public class FamilySearchProvider extends NetworkDataProvider implements IPageDataProvider {

    private ArrayList<FamilySearchModel> familyModels = new ArrayList<FamilySearchModel>();

    /**
     * Returns the live list, so callers see later pages appended and see it emptied by
     * clearAllData.
     */
    public ArrayList<FamilySearchModel> getFamilyModels() {
        return familyModels;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        // Entries keep the server's order and are appended after earlier pages, so familyModels
        // holds every page loaded since the last clearAllData.
        JSONArray datas = JSONUtils.getJSONArray("data", jsonObject);
        for (int i = 0; i < datas.length(); i++) {
            JSONObject jsonItem = JSONUtils.getJSONObject(i, datas);
            FamilySearchModel familySearchModel = new FamilySearchModel();
            familySearchModel.parse(jsonItem);
            familyModels.add(familySearchModel);
        }
    }

    @Override
    protected void buildRequestParams(String method, ArrayMap params) {
        params.put("n", 20);
        params.put("startKey", getStartKey());
    }

    @Override
    public boolean isEmpty() {
        return familyModels.isEmpty();
    }

    @Override
    protected void clearAllData() {
        familyModels.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener presenter) {

    }
}
