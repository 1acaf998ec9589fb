/*
 * Pages through the recommended hub list. Each request sends a page size of 20, the base class's
 * startKey and the device identifier. Each response's data array is parsed into GameHubDataModel
 * items that are appended to gameHubs. getGameHubs exposes that same list, isEmpty checks it and
 * clearAllData empties it. reset calls init() to restart paging, and what init clears is decided
 * by the base class.
 */
package com.m4399.gamecenter.plugin.main.providers.gamehub;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubDataModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏圈列表
 */

public class RecommendListProvider extends NetworkDataProvider implements IPageDataProvider {
    /**
     * 游戏圈model
     */
    private ArrayList<GameHubDataModel> gameHubs = new ArrayList<>();
    private String deviceIdentify;

    /**
     * Returns the list itself, so appends and clears show up in the caller's reference.
     */
    public ArrayList<GameHubDataModel> getGameHubs() {
        return gameHubs;
    }

    public void setDeviceIdentify(String deviceIdentify) {
        this.deviceIdentify = deviceIdentify;
    }


    @Override
    protected int getApiType() {
        return 3;
    }

    /**
     * 解析data数据
     */
    @Override
    protected void parseResponseData(JSONObject data) {
        // Items are appended, so pages pile up until clearAllData runs.
        JSONArray jArray = JSONUtils.getJSONArray("data", data);
        // An empty data array adds nothing and leaves the list as it was.
        for (int i = 0; i < jArray.length(); i++) {
            JSONObject jo = JSONUtils.getJSONObject(i, jArray);
            GameHubDataModel gameHubDataModel = new GameHubDataModel();
            gameHubDataModel.parse(jo);
            gameHubs.add(gameHubDataModel);
        }
    }

    /**
     * 提交服务端参数
     */
    @Override
    protected void buildRequestParams(String url, ArrayMap params) {
        // Page size 20; startKey carries the paging position.
        params.put("n", 20);
        params.put("startKey", getStartKey());
        // deviceIdentify goes out as "im" and is put even if never set.
        params.put("im", deviceIdentify);
    }

    @Override
    public boolean isEmpty() {
        return gameHubs.isEmpty();
    }

    @Override
    protected void clearAllData() {
        gameHubs.clear();
    }


    @Override
    public void loadData(ILoadPageEventListener listener) {
        // Uses request method code 1, the same value RawJsonProvider picks for "get".
        super.loadData("app/forums/android/v3.0/quan-recommendList.html", 1, listener);
    }

    /**
     * Restarts paging through init(); deviceIdentify is kept.
     */
    public void reset() {
        init();
    }
}
