/*
 * Loads a game's news list in pages of up to 20, with a key string sent alongside. Callers set the
 * game id and key. buildRequestParams sends them with the page size and the base class's start
 * key. parseResponseData appends one InformationModel per element of the response's "data" array
 * to informationList. Items returned without a game id receive the provider's game id, and the
 * list grows across pages until clearAllData empties it.
 */
package com.m4399.gamecenter.plugin.main.providers;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.home.InformationModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏->资讯列表
 *
 */
public class InformationListProvider extends NetworkDataProvider implements IPageDataProvider {

    private int gameId;
    /**
     * Sent as the "key" parameter unchanged; it stays null until setKey is called.
     */
    private String key;

    private List<InformationModel> informationList = new ArrayList<>();

    public void setGameID(int gameId) {
        this.gameId = gameId;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<InformationModel> getInformationList() {
        return informationList;
    }

    @Override
    public void loadData(ILoadPageEventListener loadPageEventListener) {
        super.loadData("app/android/v2.1.1/news-list.html", 1, loadPageEventListener);
    }

    @Override
    protected int getApiType() {
        return 1;
    }

    @Override
    protected void parseResponseData(JSONObject httpData) {
        // A null response leaves the list unchanged.
        if (httpData != null) {
            JSONArray dataArray = JSONUtils.getJSONArray("data", httpData);
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject jsonObject = JSONUtils.getJSONObject(i, dataArray);
                InformationModel informationModel = new InformationModel();
                informationModel.parse(jsonObject);
                // With the provider set to 120, an item with id 0 becomes 120, while an item with
                // id 88 keeps 88.
                if (informationModel.getGameId() == 0) {
                    informationModel.setGameId(gameId);
                }
                informationList.add(informationModel);
            }
        }
    }

    @Override
    protected void buildRequestParams(String url, ArrayMap<String, Object> requestMapParams) {
        // This endpoint takes the game id as "gid".
        requestMapParams.put("gid", gameId);
        requestMapParams.put("key", key);
        requestMapParams.put("n", 20);
        requestMapParams.put("startKey", getStartKey());
    }

    @Override
    public boolean isEmpty() {
        return informationList.isEmpty();
    }

    @Override
    protected void clearAllData() {
        informationList.clear();
    }
}
