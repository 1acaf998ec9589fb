/*
 * Holds a list of hub tags that is supplied through setGameHubTags() rather than parsed; parse()
 * reads nothing from the JSON.
 */
package com.m4399.gamecenter.plugin.main.models.gamehub;

import com.m4399.framework.models.ServerModel;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 游戏兴趣圈
 *
 */
@SuppressWarnings("unused")
public class GameHubTagModel extends ServerModel {

    private ArrayList<GameHubTagItemModel> mGameHubTags = new ArrayList<>();

    @Override
    public void parse(JSONObject jsonObject) {

    }

    @Override
    public boolean isEmpty() {
        return mGameHubTags.isEmpty();
    }

    @Override
    public void clear() {
      mGameHubTags.clear();
    }

    public void setGameHubTags(ArrayList<GameHubTagItemModel> list) {
        // Stores the caller's list object itself, so a later clear() also empties that same list
        // for the caller.
        mGameHubTags = list;
    }

    public ArrayList<GameHubTagItemModel> getTagModels(){
        return mGameHubTags;
    }
}
