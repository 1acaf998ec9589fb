/*
 * Loads the user's append-reward task list page by page from the taskDownload-listMy endpoint,
 * sending the installed package list and the paging start key. Items from each response's data
 * array are parsed into AppendRewardTaskModel objects and appended to one list.
 * MakeHebiBaseProvider checks that list for emptiness and skips filling it when cache reading is
 * switched on.
 */
package com.m4399.gamecenter.plugin.main.makehebi.task;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.manager.playgame.SyncGameManager;
import com.m4399.gamecenter.plugin.main.models.makemoney.playgame.AppendRewardTaskModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 追加奖励任务list
 *
 */
public class AppendRewardTaskProvider extends MakeHebiBaseProvider implements IPageDataProvider {
    /**
     * Grows across pages and is emptied only by clearAllData, so getAppendRewards returns the same
     * live list the provider keeps appending to.
     */
    private ArrayList<AppendRewardTaskModel> appendRewards = new ArrayList<>();

    public ArrayList<AppendRewardTaskModel> getAppendRewards() {
        return appendRewards;
    }

    @Override
    protected int getApiType() {
        return 3;
    }

    @Override
    protected void parseNetworkData(JSONObject responseData) {
        JSONArray jsonArray = JSONUtils.getJSONArray("data", responseData);
        // Each element becomes one model, in response order; an empty data array adds nothing and
        // leaves isDataEmpty true.
        for (int i = 0; i < jsonArray.length(); ++i) {
            JSONObject jsonObject = JSONUtils.getJSONObject(i, jsonArray);
            AppendRewardTaskModel appendRewardTaskModel = new AppendRewardTaskModel();
            appendRewardTaskModel.parse(jsonObject);
            appendRewards.add(appendRewardTaskModel);
        }
    }

    @Override
    protected void buildRequestParams(String urlState, ArrayMap<String, Object> params) {
        params.put("packages", SyncGameManager.getInstance().getInstalledAppsPackages2JSON());
        params.put("startKey", getStartKey());
    }

    @Override
    public boolean isDataEmpty() {
        return appendRewards.isEmpty();
    }

    @Override
    protected void clearAllData() {
        if (appendRewards != null) {
            appendRewards.clear();
        }
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("service/android/v1.0/taskDownload-listMy.html", 2, listener);
    }
}
