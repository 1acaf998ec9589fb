package com.m4399.gamecenter.plugin.main.family;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.family.FamilySearchAssociateModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索家族候选关键字
 */
public class FamilySearchAssociateProvider extends NetworkDataProvider implements IPageDataProvider {

    private ArrayList<FamilySearchAssociateModel> searchAssociateModels = new ArrayList<>();

    private String searchAssociateKey = "";

    public void setSearchAssociateKey(String searchAssociateKey) {
        this.searchAssociateKey = searchAssociateKey;
    }

    public ArrayList<FamilySearchAssociateModel> getSearchAssociateModels() {
        return searchAssociateModels;
    }

    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonData) {
        clearAllData();
        JSONArray jsonArray = JSONUtils.getJSONArray("data", jsonData);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = JSONUtils.getJSONObject(i, jsonArray);
            FamilySearchAssociateModel model = new FamilySearchAssociateModel();
            model.parse(jsonObject);
            searchAssociateModels.add(model);
        }

    }

    protected void buildRequestParams(String url, ArrayMap params) {
        params.put("word", searchAssociateKey);
    }

    @Override
    public boolean isEmpty() {
        return searchAssociateModels.isEmpty();
    }

    protected void clearAllData() {
        searchAssociateModels.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        loadData("user/clan/box/android/v1.0/index-smartSearch.html", 1,listener);
    }
}
