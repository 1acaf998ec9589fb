/*
 * Holds the strategy section of a game hub detail page. parse fills a list of directory entries
 * from "dir_list" and a nested news model from "list", and the getters hand out both live objects.
 * Entries are appended to the existing list, so calling parse again without clear adds a second
 * set of directories.
 */
package com.m4399.gamecenter.plugin.main.models.gamehub;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 圈子详情-攻略
 *
 */
public class GameHubDetailStrategyModel extends ServerModel {

    /**
     * Typed as ServerModel, but parse only ever adds GameHubDetailDirModel instances to it.
     */
    private ArrayList<ServerModel> mDirModelList = new ArrayList<>();
    private GameHubDetailNewsModel mNewsModel = new GameHubDetailNewsModel();

    @Override
    public void parse(JSONObject jsonObject) {
        JSONArray jsonArray = JSONUtils.getJSONArray("dir_list", jsonObject);
        for (int i = 0; i < jsonArray.length(); i++) {
            GameHubDetailDirModel gameHubDetailDirModel = new GameHubDetailDirModel();
            JSONObject dirJsonObject = JSONUtils.getJSONObject(i, jsonArray);
            gameHubDetailDirModel.parse(dirJsonObject);
            mDirModelList.add(gameHubDetailDirModel);
        }

        JSONObject newsJson = JSONUtils.getJSONObject("list", jsonObject);
        mNewsModel.parse(newsJson);
    }

    @Override
    public boolean isEmpty() {
        // Empty only when both parts are empty. Either the directories or the news alone is enough
        // for the model to count as having content.
        return mDirModelList.isEmpty()
                && mNewsModel.isEmpty();
    }

    @Override
    public void clear() {
        mDirModelList.clear();
        mNewsModel.clear();
    }

    public ArrayList<ServerModel> getDirModelList() {
        return mDirModelList;
    }

    public GameHubDetailNewsModel getNewsModel() {
        return mNewsModel;
    }
}
