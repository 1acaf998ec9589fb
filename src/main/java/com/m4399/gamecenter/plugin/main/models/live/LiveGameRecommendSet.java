/*
 * Parses one game's live-recommendation block: its title, id, a more flag and a list of
 * recommended streams. parse fills the list through addData with LiveRecommendModel items that
 * carry a fixed game name and are marked as recommendations. The recommend-module flag comes only
 * from its setter.
 */
package com.m4399.gamecenter.plugin.main.models.live;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveGameRecommendSet extends ServerModel {
    private String mTitle;
    private int mGameLiveID;
    private boolean isMore;
    private boolean isHasRecommendModule;
    /**
     * Typed as Object, but only addData adds to it, and always with LiveRecommendModel items.
     */
    private ArrayList<Object> mRecommends = new ArrayList<>();

    public int getID() {
        return mGameLiveID;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isMore() {
        return isMore;
    }

    public ArrayList<Object> getRecommends() {
        return mRecommends;
    }

    public boolean isHasRecommendModule() {
        return isHasRecommendModule;
    }

    public void setHasRecommendModule(boolean recommendModule) {
        isHasRecommendModule = recommendModule;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        mTitle = JSONUtils.getString("name", jsonObject);
        mGameLiveID = JSONUtils.getInt("id", jsonObject);
        isMore = JSONUtils.getBoolean("more", jsonObject);

        final int ORIGINAL_CELL_COUNT = 4;
        JSONArray jsonArray = JSONUtils.getJSONArray("data", jsonObject);
        // Example: 1 item adds nothing, 3 items add all 3, and 7 items add only the first 4.
        int cellCount = jsonArray.length();

        // Only filled with at least two items, and capped at four
        if (cellCount > 1) {
            int originalCount = cellCount > ORIGINAL_CELL_COUNT ? ORIGINAL_CELL_COUNT
                    : cellCount;
            addData(jsonArray, originalCount);
        }
    }

    /**
     * Items are appended and do not replace earlier ones, so parsing again without clear() grows
     * the list.
     */
    private void addData(JSONArray jsonArray, int cellCount) {
        for (int i = 0; i < cellCount; ++i) {
            LiveRecommendModel model = new LiveRecommendModel();
            model.parse(JSONUtils.getJSONObject(i, jsonArray));
            // Each item's parsed game name is overwritten with this fixed label.
            model.setGameName("直播中");
            model.setFunnyRecommend(true);
            mRecommends.add(model);
        }
    }

    @Override
    public boolean isEmpty() {
        return mRecommends.isEmpty();
    }

    @Override
    public void clear() {
        mRecommends.clear();
    }
}
