/*
 * Loads recommended news items for one game, in pages of up to 20. buildRequestParams sends the
 * game id, the page size and the base class's start key. parseResponseData turns each entry of
 * "list" into an InformationModel and adds it to newsList, which clearAllData empties. Items the
 * server returns without a game id are given the id this provider was set up with.
 */
package com.m4399.gamecenter.plugin.main.providers;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.home.InformationModel;
import com.m4399.gamecenter.plugin.main.util.UniqueList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏详细->推荐资讯
 *
 */
public class GameNewsProvider extends NetworkDataProvider implements IPageDataProvider {

    private int gameId;
    /**
     * Builds up across pages until clearAllData; getNewsList returns this same instance.
     */
    private UniqueList<InformationModel> newsList = new UniqueList<>();

    public void setGameID(int gameId) {
        this.gameId = gameId;
    }

    public UniqueList<InformationModel> getNewsList() {
        return newsList;
    }


    @Override
    public void loadData(ILoadPageEventListener loadPageEventListener) {
        super.loadData("app/android/v3.0/news-recByGame.html", 1, loadPageEventListener);
    }

    @Override
    protected int getApiType() {
        return 1;
    }

    @Override
    protected void parseResponseData(JSONObject httpData) {
        // A null response adds nothing and leaves earlier pages in place.
        if (httpData != null) {
            JSONArray newsArray = JSONUtils.getJSONArray("list", httpData);
            for (int i = 0; i < newsArray.length(); i++) {
                JSONObject jsonObject = JSONUtils.getJSONObject(i, newsArray);
                InformationModel newsModel = new InformationModel();
                newsModel.parse(jsonObject);
                // A game id of 0 counts as missing: an item parsed with id 0 under provider id 57
                // ends up with 57, while any nonzero id from the server is kept.
                if (newsModel.getGameId() == 0) {
                    newsModel.setGameId(gameId);
                }
                newsList.add(newsModel);
            }
        }
    }

    @Override
    protected void buildRequestParams(String url, ArrayMap<String, Object> requestMapParams) {
        requestMapParams.put("gameId", gameId);
        // Asks for at most 20 items per page.
        requestMapParams.put("n", 20);
        requestMapParams.put("startKey", getStartKey());
    }

    @Override
    public boolean isEmpty() {
        return newsList.isEmpty();
    }

    @Override
    protected void clearAllData() {
        newsList.clear();
    }
}
