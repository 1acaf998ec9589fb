/*
 * Fetches the games recommended alongside one game. Callers set the game id and package name, then
 * call loadData. buildRequestParams sends both values, and parseResponseData replaces the list
 * with models read from the response's "list" array. Until a response arrives the list is the
 * shared empty list, so isEmpty is true from construction.
 */
package com.m4399.gamecenter.plugin.main.gamerecommend;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameRecommendModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendGameProvider extends NetworkDataProvider implements IPageDataProvider {

    private List<GameRecommendModel> recommendGameList;
    private int gameId;
    private String packageName;

    public RecommendGameProvider() {
        // Starting with the shared empty list lets getRecommendGameList and isEmpty work before
        // any load; parseResponseData later swaps in a mutable ArrayList.
        this.recommendGameList = Collections.EMPTY_LIST;
    }

    public List<GameRecommendModel> getRecommendGameList() {
        return recommendGameList;
    }

    public int getGameID() {
        return gameId;
    }

    public void setGameID(int id) {
        this.gameId = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    protected int getApiType() {
        return 1;
    }

    @Override
    protected void parseResponseData(JSONObject jsonData) {
        if (jsonData == null) {
            return;
        }

        JSONArray jsonArray = JSONUtils.getJSONArray("list", jsonData);
        // A new list is built for every response, so results replace earlier ones instead of
        // accumulating. A list already returned by getRecommendGameList keeps its old contents.
        recommendGameList = new ArrayList<GameRecommendModel>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject data = JSONUtils.getJSONObject(i, jsonArray);
            GameRecommendModel model = new GameRecommendModel();
            model.parse(data);
            recommendGameList.add(model);
        }
    }

    @Override
    protected void buildRequestParams(String hostUrl, ArrayMap requestParams) {
        // The id is sent as text, so it is "0" when setGameID was never called; the package name
        // is sent as given, null included.
        requestParams.put("id", gameId + "");
        requestParams.put("package", packageName);
    }

    @Override
    public boolean isEmpty() {
        return recommendGameList.isEmpty();
    }

    @Override
    protected void clearAllData() {
        recommendGameList.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener iLoadPageEventListener) {
        String recommendListUri = "app/android/v4.0/gameRelate-recommendGames.html";
        super.loadData(recommendListUri, 1, iLoadPageEventListener);
    }
}
