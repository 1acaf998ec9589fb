/*
 * Loads a paged list of games for one custom list id, set through setCustomGameListId. Each
 * request asks for 20 items from the current start key. Each parsed page appends its data games to
 * gameList, and clearAllData empties the list.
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

public class CustomGameListProvider extends NetworkDataProvider implements IPageDataProvider {

    private ArrayList<GameModel> gameList = new ArrayList<>();
    /**
     * Sent as the id parameter; it is 0 until set.
     */
    private int customGameListId;

    public ArrayList<GameModel> getGameList() {
        return gameList;
    }

    @Override
    protected void parseResponseData(JSONObject jsonData) {
        if(jsonData != null){
            JSONArray jsonArray = JSONUtils.getJSONArray("data", jsonData);
            JSONObject jsonObject;
            GameModel gameModel;
            // Games build up across pages in server order.
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = JSONUtils.getJSONObject(i, jsonArray);
                gameModel = new GameModel();
                gameModel.parse(jsonObject);
                gameList.add(gameModel);
            }
        }

    }

    @Override
    protected void clearAllData() {
        gameList.clear();
    }

    @Override
    protected void buildRequestParams(String loadUrl, ArrayMap<String, Object> requestParams) {
        // The id must be set before loadData, because it is read only when the request parameters
        // are built.
        requestParams.put("id", customGameListId);
        requestParams.put("n", 20);
        requestParams.put("startKey", getStartKey());
    }

    @Override
    public boolean isEmpty() {
        // Empty until a response with at least one game has been parsed.
        return gameList.isEmpty();
    }

    public void setCustomGameListId(int customGameListId) {
        this.customGameListId = customGameListId;
    }

    @Override
    public void loadData(ILoadPageEventListener loadPageEventListener) {
        super.loadData("app/android/v4.0/game-custom.html", 1, loadPageEventListener);
    }

    @Override
    protected int getApiType() {
        return 1;
    }
}
