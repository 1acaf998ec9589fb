/*
 * A feature-video item carrying a list of games. parse runs the base parse, then turns each entry
 * of "gameList" into a GameModel and appends it to the list created in the constructor. The item
 * is empty when that list holds no games, whatever the base id.
 */
package com.m4399.gamecenter.plugin.main.models.tags;

import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeatureVideoGridModel extends FeatureVideoBaseModel {

    private ArrayList<GameModel> mGameDataModels;

    public FeatureVideoGridModel(){
        mGameDataModels = new ArrayList<>();
    }

    public ArrayList<GameModel> getGameDataModels() {
        return mGameDataModels;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);

        JSONArray jsonArray = JSONUtils.getJSONArray("gameList", jsonObject);
        for (int i = 0; i < jsonArray.length(); i++) {
            GameModel gameDataModel = new GameModel();
            // parse appends rather than replaces, so call clear before parsing again or the list
            // holds both sets of games.
            gameDataModel.parse( JSONUtils.getJSONObject(i, jsonArray));
            mGameDataModels.add(gameDataModel);
        }
    }

    @Override
    public boolean isEmpty() {
        return mGameDataModels.size() == 0;
    }

    @Override
    public void clear() {
        super.clear();
        mGameDataModels.clear();
    }
}
