/*
 * Fetches search suggestions for typed text. The caller sets the text and a tag id.
 * buildRequestParams adds the text and the session id, plus recent game ids and the tag when
 * recent games exist. parseResponseData appends a SearchAssociateModel for each entry of "data".
 * The same list backs getSearchAssociateList, isEmpty and clearAllData. Request timing is
 * monitored against a threshold read from configuration under "gameSoSmart".
 */
package com.m4399.gamecenter.plugin.main.providers.search;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.manager.http.HttpThresholdConfigManager;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.manager.playgame.SyncGameManager;
import com.m4399.gamecenter.plugin.main.models.local.LocalGameModel;
import com.m4399.gamecenter.plugin.main.models.search.SearchAssociateModel;
import com.m4399.gamecenter.plugin.main.util.SessionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchAssociateProvider extends NetworkDataProvider implements IPageDataProvider {

    /**
     * This immutable empty list is replaced in the constructor, because adding to
     * Collections.emptyList() would throw.
     */
    private List<SearchAssociateModel> searchAssociateList = Collections.emptyList();
    private String searchKey;
    /**
     * Sent as the tagId parameter, but only when recent games exist.
     */
    private int searchTagId;

    public SearchAssociateProvider() {
        searchAssociateList = new ArrayList();
        openIgnoreLoading();
    }

    public List<SearchAssociateModel> getSearchAssociateList() {
        return searchAssociateList;
    }

    public void setSearchAssociateKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setSearchTagId(int searchTagId) {
        this.searchTagId = searchTagId;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        JSONArray jsonArray = JSONUtils.getJSONArray("data", jsonObject);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj = JSONUtils.getJSONObject(i, jsonArray);
            SearchAssociateModel model = new SearchAssociateModel();
            model.parse(obj);
            searchAssociateList.add(model);
        }
    }

    @Override
    protected void buildRequestParams(String urlPath, ArrayMap params) {
        params.put("word", searchKey);
        params.put("sessionId", SessionUtils.getSessionId());
        List<LocalGameModel> lastPlayGames = SyncGameManager.getInstance().getLastPlayGames();
        // With no recent games the method returns here, so neither installedIds nor tagId is sent,
        // even if a tag id was set.
        if (lastPlayGames == null || lastPlayGames.isEmpty()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        // Each id is followed by a comma, so ids 12 and 34 give "12,34," with a trailing comma;
        // the StringBuilder itself is stored as the parameter value.
        for (LocalGameModel id : lastPlayGames) {
            sb.append(id.getGameId() + ",");
        }
        params.put("installedIds", sb);
        params.put("tagId", searchTagId);
    }

    @Override
    public boolean isEmpty() {
        return searchAssociateList.isEmpty();
    }

    /**
     * Declared public, unlike the protected clearAllData of the other providers here, so callers
     * outside the class hierarchy can empty the list directly.
     */
    public void clearAllData() {
        searchAssociateList.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        loadData("app/android/v4.0/game-soSmart.html", 2, listener);
    }

    /**
     * Opts this request into threshold monitoring; the limit comes from getHttpThresholdConfig
     * below.
     */
    @Override
    protected boolean isMonitorHttpThreshold() {
        return true;
    }

    @Override
    protected int getHttpThresholdConfig() {
        return HttpThresholdConfigManager.getInstance().getConfig("gameSoSmart");
    }

}
