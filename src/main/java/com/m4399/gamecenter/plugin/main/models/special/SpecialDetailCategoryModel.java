/*
 * Parses one category of a special topic: its id, title, description and games. The games are kept
 * both as a flat list and as rows of at most two. Each row is a SpecialDetailCategoryListModel of
 * TYPE_GAME whose payload is that row's game list, and callers read the rows through
 * getGameGroups. parse appends to both lists without emptying them, so parsing again without clear
 * adds the games a second time. isEmpty always reports false.
 */
package com.m4399.gamecenter.plugin.main.models.special;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpecialDetailCategoryModel extends ServerModel {
    private int mId;
    private String mTitle;
    private String mDesc;
    private List<GameModel> mGames = new ArrayList<>();
    private List<SpecialDetailCategoryListModel> mGameGroup = new ArrayList<>();
    @Override
    public void parse(JSONObject jsonObject) {
        mId = JSONUtils.getInt("id", jsonObject);
        mTitle = JSONUtils.getString("title", jsonObject);
        mDesc = JSONUtils.getString("description", jsonObject);
        JSONArray games = JSONUtils.getJSONArray("games", jsonObject);
        for (int index = 0; index < games.length(); index++) {
            GameModel gameModel = new GameModel();
            gameModel.parse(JSONUtils.getJSONObject(index, games));
            mGames.add(gameModel);

            // games are grouped two per row
            List<GameModel> groupGames = null;
            // The last row's payload is read back as a game list; the cast holds because only this
            // loop adds rows, each with an ArrayList of GameModel.
            if(mGameGroup.size()>0)groupGames = (ArrayList<GameModel>)mGameGroup.get(mGameGroup.size()-1).getModel();
            // A new row starts for the first game or when the last row is full, so five games give
            // the rows [1,2], [3,4] and [5].
            if (groupGames==null||groupGames.size()==2){
                groupGames = new ArrayList<>();
                groupGames.add(gameModel);
                mGameGroup.add(new SpecialDetailCategoryListModel(SpecialDetailCategoryListModel.TYPE_GAME,groupGames));
            }else {
                groupGames.add(gameModel);
            }
        }
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public void clear() {
        // Empties mGames and the rows in mGameGroup.
        mId = 0;
        mTitle = null;
        mDesc = null;
        mGames.clear();
        mGameGroup.clear();
    }


    public String getTitle() {
        return mTitle;
    }

    public String getDesc() {
        return mDesc;
    }

    public List<SpecialDetailCategoryListModel> getGameGroups() {
        return mGameGroup;
    }

}
