/*
 * Fetches a paged list of test-period games from a fixed endpoint and splits each response into
 * two lists: entries under "today" and entries under "data". The base provider calls
 * buildRequestParams to add the page size and start key, then passes the parsed JSON object to
 * parseResponseData, which appends models to the two lists. isEmpty reports empty only when both
 * lists are empty, and clearAllData empties both.
 */
package com.m4399.gamecenter.plugin.main.data.tag;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.game.NetGameTestModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameTestProvider extends NetworkDataProvider implements IPageDataProvider{

    /**
     * Both lists start as immutable empty lists, but the constructor replaces them with
     * ArrayLists, so the add and clear calls below act on mutable lists.
     */
    private List<NetGameTestModel> formerTestGame = Collections.emptyList();
    private List<NetGameTestModel> todayTestGame = Collections.emptyList();

    public GameTestProvider(){
        todayTestGame = new ArrayList<>();
        formerTestGame = new ArrayList<>();
    }

    public List<NetGameTestModel> getTodayTestGame() {
        return todayTestGame;
    }

    public List<NetGameTestModel> getFormerTestGame() {
        return formerTestGame;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {

        JSONArray todayArray = JSONUtils.getJSONArray("today", jsonObject);
        // Each element is parsed into a fresh model and appended in JSON order. Nothing here
        // clears the list first, so items from successive responses accumulate until clearAllData
        // runs.
        for (int i = 0; i < todayArray.length(); i ++){
            JSONObject object = JSONUtils.getJSONObject(i, todayArray);
            NetGameTestModel model = new NetGameTestModel();
            model.parse(object);
            todayTestGame.add(model);
        }

        JSONArray dataArray = JSONUtils.getJSONArray("data", jsonObject);
        for (int i = 0; i < dataArray.length(); i++){
            JSONObject object = JSONUtils.getJSONObject(i, dataArray);
            NetGameTestModel model = new NetGameTestModel();
            model.parse(object);
            formerTestGame.add(model);
        }

    }

    @Override
    protected void buildRequestParams(String url, ArrayMap params) {
        // Asks for 20 items per request; startKey is whatever the base provider's getStartKey
        // returns at build time.
        params.put("n", 20);
        params.put("startKey", getStartKey());
    }

    @Override
    protected int getApiType() {
        return 1;
    }


    @Override
    public boolean isEmpty() {
        return formerTestGame.isEmpty() && todayTestGame.isEmpty();
    }

    @Override
    public void clearAllData() {
        todayTestGame.clear();
        formerTestGame.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener loadPageEventListener) {
        super.loadData("app/android/v4.1/custom-gameKaice.html", 1, loadPageEventListener);
    }
}
