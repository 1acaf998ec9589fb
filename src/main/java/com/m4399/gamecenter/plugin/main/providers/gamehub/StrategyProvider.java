/*
 * Loads a game's strategy list page by page into a single GameHubDetailStrategyModel. setGameId
 * has to be called before loadData. buildRequestParams sends the game id with the base provider's
 * startKey and a page size of 20, and loadData uses method code 1, the code RawJsonProvider uses
 * for "get". Parsing, isEmpty and clearAllData all delegate to the model that getStrageModel
 * returns.
 */
package com.m4399.gamecenter.plugin.main.providers.gamehub;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubDetailStrategyModel;

import org.json.JSONObject;

/**
 * 游盟攻略列表
 */

public class StrategyProvider extends NetworkDataProvider implements IPageDataProvider {
    private GameHubDetailStrategyModel strategyModel = new GameHubDetailStrategyModel();

    private String gameId;

    @Override
    protected int getApiType() {
        return 1;
    }

    @Override
    protected void parseResponseData(JSONObject data) {
        strategyModel.parse(data);
    }

    @Override
    protected void buildRequestParams(String url, ArrayMap params) {
        // gameId is sent even when it was never set, as null.
        params.put("gameId", gameId);
        params.put("startKey", getStartKey());
        params.put("n", 20);
    }

    @Override
    public boolean isEmpty() {
        return strategyModel.isEmpty();
    }

    @Override
    protected void clearAllData() {
        strategyModel.clear();
    }


    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("app/android/v2.1.1/news-gameIndex.html", 1, listener);
    }

    /**
     * Returns the held model itself, so its contents change with each parse and each clear.
     */
    public GameHubDetailStrategyModel getStrageModel() {
        return strategyModel;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }
}
