/*
 * Fetches the forum board ranking list and turns each element of the response's "data" array into
 * a GameHubRankInfoModel held in gameHubs. No request parameters are sent, and loadData requests
 * the rank endpoint with method code 1. isEmpty and clearAllData work on the same list that
 * getGameHubs returns, so callers see later changes to it.
 */
package com.m4399.gamecenter.plugin.main.providers.gamehub;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubRankInfoModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 论坛板块榜单
 */

public class ForumRankProvider extends NetworkDataProvider implements IPageDataProvider {
    /**
     * 游戏论坛板块榜单
     */
    private ArrayList<GameHubRankInfoModel> gameHubs = new ArrayList<>();

    public ArrayList<GameHubRankInfoModel> getGameHubs() {
        return gameHubs;
    }


    @Override
    protected int getApiType() {
        return 3;
    }

    /**
     * 解析data数据
     */
    @Override
    protected void parseResponseData(JSONObject data) {
        JSONArray jArray = JSONUtils.getJSONArray("data", data);

        for (int i = 0; i < jArray.length(); i++) {
            GameHubRankInfoModel gameHubRankInfoModel = new GameHubRankInfoModel();
            // The rank comes from the array index and is set before parse, so the first element is
            // rank 1 and the third is rank 3. Numbering restarts at 1 for each parsed response,
            // and items are appended after any already held.
            gameHubRankInfoModel.setRank(i + 1);
            gameHubRankInfoModel.parse(JSONUtils.getJSONObject(i, jArray));
            gameHubs.add(gameHubRankInfoModel);
        }
    }

    /**
     * 提交服务端参数
     */
    @Override
    protected void buildRequestParams(String url, ArrayMap params) {
    }

    @Override
    public boolean isEmpty() {
        return gameHubs.isEmpty();
    }

    @Override
    protected void clearAllData() {
        gameHubs.clear();
    }


    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("app/forums/android/v3.0/forum-rank.html", 1, listener);
    }

}
