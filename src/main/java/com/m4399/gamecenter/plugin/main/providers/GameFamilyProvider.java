/*
 * Loads the family entries linked to one game, page by page. setGameID supplies the id that
 * buildRequestParams sends along with the base class's start key. parseResponseData turns each
 * element of the response's "list" array into a GameFamilyModel and appends it to familyList, and
 * clearAllData empties that list. Because parsing appends rather than replaces, successive pages
 * build up in the same list that getFamilyList hands out.
 */
package com.m4399.gamecenter.plugin.main.providers;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameFamilyModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏详细->族谱信息
 *
 */
public class GameFamilyProvider extends NetworkDataProvider implements IPageDataProvider {

    private int gameId;
    private List<GameFamilyModel> familyList = new ArrayList<>();

    public void setGameID(int gameId) {
        this.gameId = gameId;
    }

    /**
     * Returns the live list rather than a copy, so callers see later pages appended to it.
     */
    public List<GameFamilyModel> getFamilyList() {
        return familyList;
    }

    @Override
    protected int getApiType() {
        return 1;
    }

    @Override
    protected void parseResponseData(JSONObject httpData) {
        JSONArray mArray = JSONUtils.getJSONArray("list", httpData);
        // Entries keep server order; a three-element array adds three models after any already
        // held.
        for (int i = 0; i < mArray.length(); i++) {
            JSONObject jsonObject = JSONUtils.getJSONObject(i, mArray);
            GameFamilyModel gameFamilyModel = new GameFamilyModel();
            gameFamilyModel.parse(jsonObject);
            familyList.add(gameFamilyModel);
        }

    }

    @Override
    protected void buildRequestParams(String url, ArrayMap<String, Object> requestMapParams) {
        requestMapParams.put("gameId", gameId);
        requestMapParams.put("startKey", getStartKey());
    }

    @Override
    public boolean isEmpty() {
        return familyList.isEmpty();
    }

    @Override
    protected void clearAllData() {
        familyList.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener loadPageEventListener) {
        super.loadData("user/clan/box/android/v3.0/list-game.html", 1, loadPageEventListener);
    }
}
