/*
 * Loads a ranked list of players in pages of 20, along with a title and description sent in the
 * same response. The caller picks the ranking with setType and the "current" flag with setTopPass,
 * and buildRequestParams maps both into request parameters. parseResponseData appends one
 * GamePlayerRankModel per element of "data" and overwrites title and desc. Ranks build up across
 * pages until clearAllData, while title and desc hold the latest page's values.
 */
package com.m4399.gamecenter.plugin.main.providers;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GamePlayerRankModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户排行
 *
 */
public class UserTopProvider extends NetworkDataProvider implements IPageDataProvider {

    private String type;
    private boolean topPass;
    /**
     * Starts as empty strings, so the getters return non-null before the first load.
     */
    private String title = "";
    private String desc = "";
    private ArrayList<GamePlayerRankModel> playerRanks = new ArrayList<>();

    public void setType(String type) {
        this.type = type;
    }

    public void setTopPass(boolean topPass) {
        this.topPass = topPass;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public ArrayList<GamePlayerRankModel> getPlayerRanks() {
        return playerRanks;
    }

    @Override
    public void loadData(ILoadPageEventListener loadPageEventListener) {
        super.loadData("app/android/v3.0/user-top.html", 1, loadPageEventListener);
    }


    @Override
    protected void parseResponseData(JSONObject httpData) {
        if (httpData != null) {
            JSONArray dataArray = JSONUtils.getJSONArray("data", httpData);
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject jsonObject = JSONUtils.getJSONObject(i, dataArray);
                GamePlayerRankModel rankModel = new GamePlayerRankModel();
                rankModel.parse(jsonObject);
                playerRanks.add(rankModel);
            }
            // Read after the rank loop on every page, so each response overwrites the previous
            // values.
            title = JSONUtils.getString("title", httpData);
            desc = JSONUtils.getString("desc", httpData);
        }
    }

    @Override
    protected void buildRequestParams(String url, ArrayMap<String, Object> requestMapParams) {
        requestMapParams.put("type", type);
        // topPass true sends current=0, and false sends current=1.
        requestMapParams.put("current", topPass ? 0 : 1);
        requestMapParams.put("n", 20);
        requestMapParams.put("startKey", getStartKey());
    }

    @Override
    public boolean isEmpty() {
        return playerRanks.isEmpty();
    }

    @Override
    protected void clearAllData() {
        // Only the ranks are cleared; title and desc keep their last values until the next
        // response.
        playerRanks.clear();
    }

    @Override
    protected int getApiType() {
        return 1;
    }
}
