/*
 * Loads a game's video list in pages of up to 20 items. setGameID supplies the id that
 * buildRequestParams sends as "gid", together with a fixed type of 0, the page size and the base
 * class's start key. parseResponseData turns every element of the response's "data" array into an
 * InformationModel and appends it to informationList. The list keeps growing across pages until
 * clearAllData empties it.
 */
package com.m4399.gamecenter.plugin.main.providers;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.home.InformationModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏->视频列表
 */
public class VideoListProvider extends NetworkDataProvider implements IPageDataProvider {

    private int gameId;
    private List<InformationModel> informationList = new ArrayList<>();

    public void setGameID(int gameId) {
        this.gameId = gameId;
    }

    public List<InformationModel> getInformationList() {
        return informationList;
    }

    @Override
    public void loadData(ILoadPageEventListener loadPageEventListener) {
        super.loadData("app/android/v2.1.1/video-list.html", 1, loadPageEventListener);
    }

    @Override
    protected int getApiType() {
        return 1;
    }

    @Override
    protected void parseResponseData(JSONObject httpData) {
        // A null response adds nothing.
        if (httpData != null) {
            JSONArray dataArray = JSONUtils.getJSONArray("data", httpData);
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject jsonObject = JSONUtils.getJSONObject(i, dataArray);
                InformationModel informationModel = new InformationModel();
                // The id is set before parse, so it is only the starting value, and anything parse
                // assigns afterwards takes its place; the other providers here instead fill the id
                // after parsing, and only when it is 0.
                informationModel.setGameId(gameId);
                informationModel.parse(jsonObject);
                informationList.add(informationModel);
            }
        }
    }

    @Override
    protected void buildRequestParams(String url, ArrayMap<String, Object> requestMapParams) {
        requestMapParams.put("gid", gameId);
        // The type is always sent as 0 for this list.
        requestMapParams.put("type", 0);
        requestMapParams.put("n", 20);
        requestMapParams.put("startKey", getStartKey());
    }

    @Override
    public boolean isEmpty() {
        return informationList.isEmpty();
    }

    @Override
    protected void clearAllData() {
        informationList.clear();
    }
}
