/*
 * Loads the list of subscribed games into games. No request parameters are added, each parse
 * appends the games found under the list key, and clearAllData empties the list.
 */
package com.m4399.gamecenter.plugin.main.home.provider;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubscribedGameListProvider extends NetworkDataProvider implements IPageDataProvider {

    private ArrayList<GameModel> games = new ArrayList<>();

    public ArrayList<GameModel> getGames() {
        return games;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonData) {
        // Reads the list key, unlike the other game lists here, which use data; every object
        // becomes a GameModel appended in order.
        JSONArray jsonArray = JSONUtils.getJSONArray("list", jsonData);
        JSONObject jsonObject;
        GameModel gameModel;
        for (int i = 0; i < jsonArray.length(); i++) {
            jsonObject = JSONUtils.getJSONObject(i, jsonArray);
            gameModel = new GameModel();
            gameModel.parse(jsonObject);
            games.add(gameModel);
        }
    }

    /**
     * This provider adds no query parameters of its own.
     */
    @Override
    protected void buildRequestParams(String loadUrl, ArrayMap<String, Object> requestParams) {
    }

    @Override
    public boolean isEmpty() {
        // Empty until a response with at least one game has been parsed, and empty again after
        // clearAllData.
        return games.isEmpty();
    }

    @Override
    protected void clearAllData() {
        games.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener loadPageEventListener) {
        super.loadData("app/android/v4.0/gameSubscribe-getNew.html", 1, loadPageEventListener);
    }
}
