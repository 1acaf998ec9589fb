/*
 * Runs a paged game search. Setters store the keyword, an optional type and an optional tag id.
 * buildRequestParams turns these, plus the page start key, the session id and recently played game
 * ids, into request parameters. parseResponseData appends one GameModel per entry of "data".
 * Results from successive pages accumulate in one list until clearAllData, and reset calls init
 * and then blanks the start key.
 */
package com.m4399.gamecenter.plugin.main.providers.search;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.manager.playgame.SyncGameManager;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;
import com.m4399.gamecenter.plugin.main.models.local.LocalGameModel;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.gamecenter.plugin.main.util.SessionUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchGameProvider extends NetworkDataProvider implements IPageDataProvider {

    private List<GameModel> searchedGameList = new ArrayList<GameModel>();
    /**
     * 0 means no type filter; the type parameter is only sent when this is non-zero.
     */
    private int searchType = 0;
    private String searchKey = "";
    /**
     * 0 means no tag; tagId is only sent when this is non-zero.
     */
    private int searchTagId = 0;

    public List<GameModel> getSearchedGameList() {
        return searchedGameList;
    }

    public void setSearchType(int searchType) {
        this.searchType = searchType;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setSearchTagId(int searchTagId) {
        this.searchTagId = searchTagId;
    }

    public String getSearchKey() {
        // Normalises null to "", though buildRequestParams sends the raw field.
        return searchKey == null ? "" : searchKey;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        JSONArray jsonArray = JSONUtils.getJSONArray("data", jsonObject);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj = JSONUtils.getJSONObject(i, jsonArray);
            GameModel model = new GameModel();
            model.parse(obj);
            searchedGameList.add(model);
        }
    }

    @Override
    protected void buildRequestParams(String urlPath, ArrayMap params) {
        // Asks for 20 results per request; startKey comes from the base class and carries the
        // position for the next page.
        params.put("n", 20);
        params.put("startKey", getStartKey());
        params.put("word", searchKey);
        params.put("sessionId", SessionUtils.getSessionId());
        if (searchType != 0) {
            params.put("type", searchType);
        }
        if (searchTagId != 0) {
            params.put("tagId", searchTagId);
        }

        List<LocalGameModel> lastPlayGames = SyncGameManager.getInstance().getLastPlayGames();
        if (lastPlayGames.isEmpty()) {
            return;
        }

        // Recent game ids are joined with a trailing comma, e.g. "12,34,", and the parameter is
        // left out when the list is empty.
        StringBuilder sb = new StringBuilder();
        for (LocalGameModel id : lastPlayGames) {
            sb.append(id.getGameId() + ",");
        }
        params.put("installedIds", sb);

    }

    @Override
    public boolean isEmpty() {
        return searchedGameList.isEmpty();
    }

    @Override
    protected void clearAllData() {
        searchedGameList.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        loadData("app/android/v4.0/game-search.html", 2, listener);
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    public void reset() {
        init();
        // The start key is set to empty after init, so the next request sends an empty startKey.
        setStartKey("");
    }

}
