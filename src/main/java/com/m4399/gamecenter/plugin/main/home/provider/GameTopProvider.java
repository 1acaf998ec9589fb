/*
 * Fetches one page of ranked games from the game-top endpoint, together with the list of ranking
 * tabs. The tab set through setRankTabModel controls the request: it picks the API type, the
 * second argument passed to loadData, and the request parameters. The "guess" tab also sends
 * recently played package names. parseResponseData appends the tabs from "types" and the games
 * from "data" to their lists. The tab marked as selected becomes the default index.
 */
package com.m4399.gamecenter.plugin.main.home.provider;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.manager.playgame.SyncGameManager;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;
import com.m4399.gamecenter.plugin.main.models.home.TabModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameTopProvider extends NetworkDataProvider implements IPageDataProvider {

    private List<GameModel> gameList = new ArrayList<>();
    private List<TabModel> rankTabList = new ArrayList<>();
    private TabModel rankTabModel;
    private int defaultTabIndex;


    public int getDefaultTabIndex() {
        return defaultTabIndex;
    }

    public List<GameModel> getGameList() {
        return gameList;
    }

    public void setGameList(List<GameModel> gameList) {
        // Copies the caller's list, so later changes to the argument do not affect this provider.
        this.gameList = new ArrayList<>(gameList);
    }

    /**
     * Empties both lists and then calls the framework's init.
     */
    public void reset() {
        clearAllData();
        init();
    }

    public List<TabModel> getRankTabList() {
        return rankTabList;
    }

    public void setRankTabModel(TabModel rankTabModel) {
        this.rankTabModel = rankTabModel;
    }

    public TabModel getRankTabInfo() {
        return rankTabModel;
    }

    @Override
    protected int getApiType() {
        // With no tab, or a tab marked as static, the type is 1; any other tab uses type 4.
        if (rankTabModel == null || rankTabModel.isStaticApi()) {
            return 1;
        } else {
            return 4;
        }
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        // Only the "guess" tab passes 2 as the second argument; every other case, including no
        // tab, passes 1.
        if (rankTabModel != null && "guess".equals(rankTabModel.getTabType())) {
            super.loadData("app/android/v4.0/game-top.html", 2, listener);
        } else {
            super.loadData("app/android/v4.0/game-top.html", 1, listener);
        }
    }

    @Override
    protected void parseResponseData(JSONObject jsonData) {
        // Both parsers append, so the tab and game lists keep earlier entries unless clearAllData
        // or reset runs between loads.
        parseTabList(jsonData);
        parseGameList(jsonData);
    }

    /**
     * 解析游戏数据
     */
    private void parseGameList(JSONObject jsonData) {
        JSONArray array = JSONUtils.getJSONArray("data", jsonData);
        for (int i = 0, len = array.length(); i < len; i++) {
            JSONObject dataJson = JSONUtils.getJSONObject(i, array);
            GameModel gameModel = new GameModel();
            gameModel.parse(dataJson);
            gameList.add(gameModel);
        }
    }

    /**
     * 解析tab标签
     */
    private void parseTabList(JSONObject jsonData) {
        JSONArray array = JSONUtils.getJSONArray("types", jsonData);
        for (int i = 0, len = array.length(); i < len; i++) {
            JSONObject rankTabJson = JSONUtils.getJSONObject(i, array);
            TabModel tabModel = new TabModel();
            tabModel.parse(rankTabJson);
            // If several tabs are marked selected, the last one wins. If none is, defaultTabIndex
            // keeps its previous value, which starts at 0.
            if (tabModel.isTabSelected()) {
                defaultTabIndex = i;
            }
            rankTabList.add(tabModel);
        }
    }

    @Override
    protected void buildRequestParams(String key, ArrayMap params) {
        // Requests pages of 20 games from the framework's current start key.
        params.put("n", 20);
        params.put("startKey", getStartKey());

        // Without a tab, p=1 is sent instead of a type.
        if (rankTabModel == null) {
            params.put("p", 1);
        } else {
            params.put("type", rankTabModel.getTabType());
            if ("guess".equals(rankTabModel.getTabType())) {
                //猜你喜欢要传最近玩过的游戏包名
                params.put("packages", SyncGameManager.getInstance().getLastPlayGamePackages());
            }
        }
    }

    @Override
    public boolean isEmpty() {
        return gameList.isEmpty();
    }

    @Override
    protected void clearAllData() {
        // defaultTabIndex and rankTabModel are not touched here, so they survive a clear.
        rankTabList.clear();
        gameList.clear();
    }

}
