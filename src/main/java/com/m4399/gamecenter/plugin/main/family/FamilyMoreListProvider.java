package com.m4399.gamecenter.plugin.main.family;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.family.FamilyMoreModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 全部家族列表Provider
 */
public class FamilyMoreListProvider extends NetworkDataProvider implements IPageDataProvider {

    private List<FamilyMoreModel> familyModels = new ArrayList<>();

    public List<FamilyMoreModel> getFamilyModels() {
        return familyModels;
    }

    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonData) {
        JSONArray jsonArray = JSONUtils.getJSONArray("data", jsonData);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = JSONUtils.getJSONObject(i, jsonArray);
            FamilyMoreModel familyMoreModel = new FamilyMoreModel();
            familyMoreModel.parse(jsonObject);
            familyModels.add(familyMoreModel);
        }
    }

    protected void buildRequestParams(String url, ArrayMap params) {
        params.put("n", 20);
        params.put("startKey", getStartKey());
    }

    @Override
    public boolean isEmpty() {
        return familyModels.isEmpty();
    }

    protected void clearAllData() {
        familyModels.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("user/clan/box/android/v1.0/index-all.html", 1,listener);
    }
}
