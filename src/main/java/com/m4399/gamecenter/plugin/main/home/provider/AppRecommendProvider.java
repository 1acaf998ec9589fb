/*
 * Loads a paged list of recommended apps for one category tab, together with the category tabs
 * themselves. Each parsed page appends its apps to appList. Tabs are parsed only while
 * appTabModels is still empty, so they come from the first response after a clear. Each request
 * sends the selected tabId and the current start key, and reset clears both lists before calling
 * init.
 */
package com.m4399.gamecenter.plugin.main.home.provider;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.home.AppModel;
import com.m4399.gamecenter.plugin.main.models.home.CategoryTagModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppRecommendProvider extends NetworkDataProvider implements IPageDataProvider {
    private List<CategoryTagModel> appTabModels = new ArrayList<>();
    private List<AppModel> appList = new ArrayList<>();
    private int tabId;

    @Override
    protected int getApiType() {
        return 1;
    }

    @Override
    protected void parseResponseData(JSONObject jsonData) {
        // Skips the category array once tabs exist, so later pages do not append the same tabs
        // again.
        if(appTabModels.size() == 0) {
            JSONArray categoryArray = JSONUtils.getJSONArray("category", jsonData);
            for (int i = 0; i < categoryArray.length(); i++) {
                CategoryTagModel tagModel = new CategoryTagModel();
                tagModel.parse(JSONUtils.getJSONObject(i, categoryArray));
                appTabModels.add(tagModel);
            }
        }

        JSONArray jsonArray = JSONUtils.getJSONArray("data", jsonData);
        // Appends rather than replaces, so pages build up in appList until clearAllData or reset.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = JSONUtils.getJSONObject(i, jsonArray);
            AppModel appModel = new AppModel();
            appModel.parse(jsonObject);
            appList.add(appModel);
        }
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public List<AppModel> getAppList() {
        return appList;
    }

    public void setAppList(List<AppModel> appList) {
        // Stores a copy, so later changes to the caller's list do not reach this provider, and the
        // reverse.
        this.appList = new ArrayList<>(appList);
    }

    public List<CategoryTagModel> getAppTabModels() {
        return appTabModels;
    }

    @Override
    protected void buildRequestParams(String loadUrl, ArrayMap<String, Object> requestParams) {
        requestParams.put("category", tabId);
        requestParams.put("startKey", getStartKey());
    }

    @Override
    public boolean isEmpty() {
        // Only apps count; tabs alone still report empty.
        return appList.isEmpty();
    }

    @Override
    protected void clearAllData() {
        appList.clear();
        appTabModels.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener loadPageEventListener) {
        super.loadData("app/android/v3.0/appRecommend-necessaryList.html", 1, loadPageEventListener);
    }

    public void reset() {
        clearAllData();
        init();
    }
}
