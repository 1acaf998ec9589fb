/*
 * Fetches news items page by page from the news-list endpoint and keeps each entry of the
 * response's data array as a GameHubNewsDataModel in one list. buildRequestParams sends the base
 * class's gid and key with packageName, the paging startKey and a page size of 20.
 * parseResponseData adds to that same list, which isEmpty checks and clearAllData empties.
 */
package com.m4399.gamecenter.plugin.main.providers.gamehub;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubNewsDataModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游盟资讯新闻列表
 */
public class NewsListProvider extends BaseGameVideoDataProvider {
    private String packageName;
    /**
     * 数据列表
     */
    private ArrayList<ServerModel> dataNewsList = new ArrayList<>();

    /**
     * Returns the list itself, not a copy, so callers see later pages added to it.
     */
    public ArrayList<ServerModel> getDataNewsList() {
        return dataNewsList;
    }

    @Override
    protected int getApiType() {
        return 1;
    }

    @Override
    protected void parseResponseData(JSONObject data) {
        // Items are appended, so pages pile up until clearAllData runs.
        JSONArray dataJson = JSONUtils.getJSONArray("data", data);
        for (int i = 0; i < dataJson.length(); i++) {
            // Each array entry gets a fresh GameHubNewsDataModel, stored in the list under its
            // ServerModel type.
            GameHubNewsDataModel model = new GameHubNewsDataModel();
            JSONObject dataItem = JSONUtils.getJSONObject(i, dataJson);
            model.parse(dataItem);
            dataNewsList.add(model);
        }
    }

    @Override
    protected void buildRequestParams(String url, ArrayMap params) {
        // mGid and mKey are fields of the base class, not of this one.
        params.put("gid", mGid);

        params.put("package", packageName);

        // key is sent only when non-empty; gid, package, startKey and n are always put.
        if (!TextUtils.isEmpty(mKey)) {
            params.put("key", mKey);
        }
        params.put("startKey", getStartKey());
        // Page size 20.
        params.put("n", 20);
    }

    @Override
    public boolean isEmpty() {
        return dataNewsList.isEmpty();
    }

    @Override
    protected void clearAllData() {
        dataNewsList.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("app/android/v2.1.1/news-list.html", 1, listener);
    }

}
