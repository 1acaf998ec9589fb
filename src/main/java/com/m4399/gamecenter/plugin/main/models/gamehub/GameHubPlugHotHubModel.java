/*
 * Parses a titled recommendation block whose data array holds hot hub entries, each parsed into a
 * GameHubHotHubModel. The block's own type is copied onto every entry after that entry parses, so
 * each entry ends with the block's type whatever its own parse set. The more flag is stored as
 * read.
 */
package com.m4399.gamecenter.plugin.main.models.gamehub;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏详情【订阅推荐】
 *
 */

public class GameHubPlugHotHubModel extends ServerModel {

    private String mTitle;
    private int mType;
    private int mHasMore; //0：无更多，１有更多


    private ArrayList<GameHubHotHubModel> mGameHubHotHubModelList = new ArrayList<>();

    @Override
    public boolean isEmpty() {
        // Emptiness depends only on the title being null, not on whether any entries were parsed.
        return mTitle == null;
    }

    @Override
    public void clear() {
        this.mTitle = "";
        this.mType = 0;
        this.mHasMore = 0;
        this.mGameHubHotHubModelList.clear();
    }

    @Override
    public void parse(JSONObject jsonObject) {
        this.mTitle = JSONUtils.getString("title", jsonObject);
        this.mType = JSONUtils.getInt("type", jsonObject);
        this.mHasMore = JSONUtils.getInt("more", jsonObject);

        JSONArray jsonArray = JSONUtils.getJSONArray("data", jsonObject);
        // A missing or empty data array leaves the list as it was; otherwise entries are appended,
        // so parse() after clear() avoids keeping earlier ones.
        if(jsonArray == null || jsonArray.length() == 0) return;
        for(int i = 0; i < jsonArray.length(); ++i) {
            JSONObject obj = JSONUtils.getJSONObject(i, jsonArray);
            GameHubHotHubModel model = new GameHubHotHubModel();
            model.parse(obj);
            // setType has to follow parse() so that the block type is the value that sticks.
            model.setType(this.mType);
            this.mGameHubHotHubModelList.add(model);
        }
    }

    public ArrayList<GameHubHotHubModel> getGameHubHotHubModelList() {
        return mGameHubHotHubModelList;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public int getType() {
        return mType;
    }

    public void setType(int mType) {
        this.mType = mType;
    }

    public int isHasMore() {
        return mHasMore;
    }
}
