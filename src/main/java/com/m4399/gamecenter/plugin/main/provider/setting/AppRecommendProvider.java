/*
 * Fetches a list of recommended third-party apps and keeps each one as a ThirdPartyAppDetailModel.
 * loadData sends the request with no extra parameters. parseResponseData turns each entry of the
 * "data" array into a model and appends it to one shared list. getData hands out that list
 * directly, and isEmpty and clearAllData read or reset the same list.
 */
package com.m4399.gamecenter.plugin.main.provider.setting;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.home.ThirdPartyAppDetailModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppRecommendProvider extends NetworkDataProvider implements IPageDataProvider {

    /**
     * The list is created once and never replaced, so a reference obtained from getData stays
     * valid and sees later appends and clears.
     */
    private ArrayList<ThirdPartyAppDetailModel> data = new ArrayList<ThirdPartyAppDetailModel>();

    public ArrayList<ThirdPartyAppDetailModel> getData() {
        return data;
    }

    @Override
    protected int getApiType() {
        return 1;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        JSONArray jsonArray = JSONUtils.getJSONArray("data", jsonObject);
        // Entries are appended rather than replacing earlier ones, so a second parse without
        // clearAllData in between leaves both batches in the list.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj = JSONUtils.getJSONObject(i, jsonArray);
            ThirdPartyAppDetailModel model = new ThirdPartyAppDetailModel();
            model.parse(obj);
            data.add(model);
        }
    }

    @Override
    protected void buildRequestParams(String urlPath, ArrayMap params) {

    }

    @Override
    public boolean isEmpty() {
        return data.isEmpty();
    }

    @Override
    protected void clearAllData() {
        data.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("android/box/v4.0/appRecommend-tool.html", 1, listener);
    }
}
