/*
 * Searches strategy articles for one game by keyword. setSearchType must be called before
 * loadData, because loadData chooses the endpoint from it and buildRequestParams chooses from it
 * whether to page. Each parsed response replaces searchModelList rather than adding to it. reset
 * empties the list, clears the start key and reruns the base init.
 */
package com.m4399.gamecenter.plugin.main.providers.gamehub;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubDetailStrategySearchModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游盟攻略页面搜索接口
 */

public class SearchProvider extends NetworkDataProvider implements IPageDataProvider {

    /**
     * Both buildRequestParams and loadData branch on the value stored here, so it has to be set
     * before each load.
     */
    public void setSearchType(SearchType searchType) {
        this.searchType = searchType;
    }

    /**
     * 搜索的类型
     * LenovoSearch:联想搜索页面 DefaultSearch：默认搜索页面
     */
    public enum SearchType {
        LenovoSearch, DefaultSearch
    }

    /**
     * 游盟详情的攻略的搜索数据 Model
     */
    private ArrayList<GameHubDetailStrategySearchModel> searchModelList = new ArrayList<>();
    /**
     * 搜索的关键字
     */
    private String word;
    /**
     * 游戏id
     */
    private String gameId;

    private SearchType searchType;

    public ArrayList<GameHubDetailStrategySearchModel> getSearchModelList() {
        return searchModelList;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getWord() {
        return word;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getGameId() {
        return gameId;
    }

    @Override
    protected int getApiType() {
        return 3;
    }

    @Override
    protected void parseResponseData(JSONObject data) {
        // Clearing first means every response, including a later DefaultSearch page, replaces the
        // previous results instead of adding to them.
        clearAllData();
        JSONArray dataSearchArray = JSONUtils.getJSONArray("data", data);
        for (int i = 0; i < dataSearchArray.length(); i++) {
            GameHubDetailStrategySearchModel strategyModel = new GameHubDetailStrategySearchModel();
            strategyModel.parse(JSONUtils.getJSONObject(i, dataSearchArray));
            searchModelList.add(strategyModel);
        }
    }

    /**
     * 攻略搜索接口
     */
    @Override
    protected void buildRequestParams(String url, ArrayMap params) {
        // A page size of 20 is always sent. startKey is added only for DefaultSearch, so the other
        // type always asks without a position.
        params.put("n", 20);
        params.put("word", word);
        params.put("gameId", gameId);
        if (searchType == SearchType.DefaultSearch) {
            params.put("startKey", getStartKey());
        }
    }

    @Override
    public boolean isEmpty() {
        return searchModelList.isEmpty();
    }

    @Override
    protected void clearAllData() {
        searchModelList.clear();
    }


    @Override
    public void loadData(ILoadPageEventListener listener) {
        String url = "";
        if (searchType == SearchType.LenovoSearch) {
            //联想搜索
            url = "app/android/v2.1.1/news-soSmart.html";
        } else if (searchType == SearchType.DefaultSearch) {
            //搜索
            url = "app/android/v2.1.1/news-search.html";
        }
        // Both endpoints are called with method code 2, the code RawJsonProvider uses for any
        // method other than "get".
        super.loadData(url, 2, listener);
    }

    /**
     * Clears the list directly and the start key through its setter, then hands over to the base
     * init.
     */
    public void reset() {
        searchModelList.clear();
        setStartKey("");
        init();
    }
}
