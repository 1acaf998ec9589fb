/*
 * Searches game hubs by keyword. buildRequestParams sends the word together with the paging start
 * key, and parseResponseData appends one GameHubDataModel for each element of the data array.
 * Results build up in gameHubs across pages. reset empties them and reinitialises paging before a
 * different keyword is searched.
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

public class ForumSearchDataProvider extends NetworkDataProvider implements IPageDataProvider {
    private String keyword = "";
    private ArrayList<GameHubDataModel> gameHubs = new ArrayList<>();

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Returns the live list rather than a copy, so it changes as further pages are parsed.
     */
    public ArrayList<GameHubDataModel> getGameHubs() {
        return gameHubs;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject responseData) {
        JSONArray dataArray = JSONUtils.getJSONArray("data", responseData);
        for (int i = 0; i < dataArray.length(); i++) {
            JSONObject object = JSONUtils.getJSONObject(i, dataArray);
            GameHubDataModel model = new GameHubDataModel();
            model.parse(object);
            gameHubs.add(model);
        }
    }

    @Override
    protected void buildRequestParams(String path, ArrayMap params) {
        params.put("n", 20);
        params.put("startKey", getStartKey());
        // The keyword is sent as stored; setKeyword(null) would put null here in place of the
        // initial value.
        params.put("word", keyword);
    }

    @Override
    public boolean isEmpty() {
        return gameHubs.isEmpty();
    }

    @Override
    protected void clearAllData() {
        gameHubs.clear();
    }

    /**
     * Clears the old results first, then replaces the paging start key and calls the base init(),
     * so the next load does not mix old results with the new search or continue from the old
     * position.
     */
    public void reset() {
        clearAllData();
        setStartKey("");
        init();
    }

    @Override
    public void loadData(ILoadPageEventListener loadEvent) {
        super.loadData("app/forums/android/v3.0/quan-searchForums.html", 2, loadEvent);
    }
}
