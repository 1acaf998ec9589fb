/*
 * Loads one page of the live anchors the user follows, plus recommended anchors. Each response's
 * data array becomes followed-anchor models and its recommend array becomes recommended-anchor
 * models. Both kinds are appended to lists that persist across pages until clearAllData empties
 * them. The request carries a page size, the paging start key, the recently played game packages
 * and a refresh flag read from config.
 */
package com.m4399.gamecenter.plugin.main.provider.live;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.config.Config;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.manager.playgame.SyncGameManager;
import com.m4399.gamecenter.plugin.main.models.live.LiveFollowedAnchorModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 跟踪主播
 */

public class LiveFollowedAnchorProvider extends NetworkDataProvider implements IPageDataProvider {

    private List<LiveFollowedAnchorModel> followedAnchors = new ArrayList<>();
    private List<LiveFollowedAnchorModel> recommendAnchors = new ArrayList<>();

    public List<LiveFollowedAnchorModel> getFollowedAnchors() {
        return followedAnchors;
    }

    public List<LiveFollowedAnchorModel> getRecommendAnchors() {
        return recommendAnchors;
    }

    @Override
    protected int getApiType() {
        return 3;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObjectData) {
        JSONArray data = JSONUtils.getJSONArray("data", jsonObjectData);
        int size = data.length();
        for (int i = 0; i < size; i++) {
            JSONObject jsonObject = JSONUtils.getJSONObject(i, data);
            LiveFollowedAnchorModel followedAnchorModel = new LiveFollowedAnchorModel();
            // The type is set before parse, so parse can already use it. Position is the item's
            // index within this response's array, so it restarts at 0 for each page.
            followedAnchorModel.setAnchorType(LiveFollowedAnchorModel.TYPE_FOLLOWED_ANCHOR);
            followedAnchorModel.parse(jsonObject);
            followedAnchorModel.setPosition(i);
            followedAnchors.add(followedAnchorModel);
        }

        JSONArray recommend = JSONUtils.getJSONArray("recommend", jsonObjectData);
        int size1 = recommend.length();
        for (int i = 0; i < size1; i++) {
            JSONObject jsonObject = JSONUtils.getJSONObject(i, recommend);
            LiveFollowedAnchorModel followedAnchorModel = new LiveFollowedAnchorModel();
            // Same steps as the followed loop, but tagged as recommended. Its positions are
            // counted separately from the followed ones.
            followedAnchorModel.setAnchorType(LiveFollowedAnchorModel.TYPE_RECOMMEND_ANCHOR);
            followedAnchorModel.parse(jsonObject);
            followedAnchorModel.setPosition(i);
            recommendAnchors.add(followedAnchorModel);
        }
    }

    @Override
    protected void buildRequestParams(String key, ArrayMap mParams) {
        // Asks for 20 items per page.
        mParams.put("n", 20);
        mParams.put("startKey", getStartKey());
        mParams.put("games", SyncGameManager.getInstance().getLastPlayGamePackages());
        // The stored config flag is sent as "1" when true and "0" otherwise.
        mParams.put("refresh", (Boolean) Config.getValue(PrefKey.LIVE_FOLLOWED_IS_ON_REFRESH) ? "1" : "0");
    }

    @Override
    public boolean isEmpty() {
        // Reports empty only when neither list has entries, so a page with only recommendations
        // still counts as data.
        return followedAnchors.isEmpty() && recommendAnchors.isEmpty();
    }

    @Override
    protected void clearAllData() {
        followedAnchors.clear();
        recommendAnchors.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        String url = "android/box/v3.0/live-myFollowList.html";
        super.loadData(url, 1, listener);
    }
}
