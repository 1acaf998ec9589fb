/*
 * Parses a titled subscription recommendation block whose data array becomes a list of
 * GameHubDataModel hubs, each parsed from one array entry in order.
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
@SuppressWarnings("unused")
public class GameHubSubscribePlugModel extends ServerModel {

    private String mTitle;
    private ArrayList<GameHubDataModel> mSubscribes = new ArrayList<GameHubDataModel>();

    @Override
    public boolean isEmpty() {
        // The block is empty when no hubs were parsed, even if a title was read.
        return mSubscribes.isEmpty();
    }

    @Override
    public void clear() {
        mTitle = null;
        mSubscribes.clear();
    }

    @Override
    public void parse(JSONObject jsonObject) {
        mTitle = JSONUtils.getString("title", jsonObject);
        JSONArray jsonArray = JSONUtils.getJSONArray("data", jsonObject);
        // Entries are appended to the existing list, so parsing again without clear() keeps the
        // earlier hubs.
        for (int i = 0; i < jsonArray.length(); ++i) {
            JSONObject obj = JSONUtils.getJSONObject(i, jsonArray);
            GameHubDataModel hub = new GameHubDataModel();
            hub.parse(obj);
            mSubscribes.add(hub);
        }
    }

    public String getTitle() {
        return mTitle;
    }

    public ArrayList<GameHubDataModel> getSubscribes() {
        return mSubscribes;
    }
}
