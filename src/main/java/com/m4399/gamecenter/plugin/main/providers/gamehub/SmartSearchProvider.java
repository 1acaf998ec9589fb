/*
 * Looks up game hubs that match a keyword and collects them in a DistinctArrayList. setKeyword
 * sets the only request parameter, which is sent as "word". loadData calls the smart search
 * endpoint with method code 2, and parseResponseData turns each element of "data" into a
 * GameHubSearchAssociateModel. getGameHubs returns the same list that parsing fills and
 * clearAllData empties.
 */
package com.m4399.gamecenter.plugin.main.providers.gamehub;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.DistinctArrayList;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubSearchAssociateModel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索游戏圈Provider
 *
 */

public class SmartSearchProvider extends NetworkDataProvider implements IPageDataProvider {

    /**
     * Starts as an empty string, so a request built before setKeyword is called sends an empty
     * word rather than null.
     */
    private String keyword = "";

    private DistinctArrayList<GameHubSearchAssociateModel> gameHubs = new DistinctArrayList<>();

    public DistinctArrayList<GameHubSearchAssociateModel> getGameHubs() {
        return gameHubs;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject data) {
        JSONArray jArray = JSONUtils.getJSONArray("data", data);
        // Results are appended without clearing, so the list keeps earlier results until
        // clearAllData runs.
        for (int i = 0; i < jArray.length(); i++) {
            JSONObject jo = JSONUtils.getJSONObject(i, jArray);
            GameHubSearchAssociateModel model =new GameHubSearchAssociateModel();
            model.parse(jo);
            gameHubs.add(model);
        }
    }

    @Override
    protected void buildRequestParams(String url, ArrayMap params) {
        params.put("word", keyword);
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("app/forums/android/v3.0/quan-smartSearchForums.html", 2, listener);
    }


    @Override
    public boolean isEmpty() {
        return gameHubs.isEmpty();
    }

    @Override
    protected void clearAllData() {
        gameHubs.clear();
    }

}
