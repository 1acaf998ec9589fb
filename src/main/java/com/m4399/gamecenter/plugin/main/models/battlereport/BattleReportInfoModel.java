/*
 * Combines one played game with its list of related items from a single JSON object. parse hands
 * the game part to BattleReportGameInfo and builds one BattleReportRelativeInfo for each entry of
 * 'relates'. Emptiness and clearing follow the nested game.
 */
package com.m4399.gamecenter.plugin.main.models.battlereport;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 玩过的游戏
 */

public class BattleReportInfoModel extends ServerModel {
    private BattleReportGameInfo mBattleReportGame = new BattleReportGameInfo();
    private List<BattleReportRelativeInfo> mBattleReportRelatives = new ArrayList<>();

    public BattleReportGameInfo getBattleReportGame() {
        return mBattleReportGame;
    }

    public List<BattleReportRelativeInfo> getBattleReportRelativeList() {
        return mBattleReportRelatives;
    }

    @Override
    public void parse(JSONObject jsonData) {
        // Accepts either a wrapper holding a 'game' object or the game fields at the top level, so
        // both payload shapes fill the same model.
        JSONObject gameObject = jsonData.has("game") ? JSONUtils.getJSONObject("game", jsonData) : jsonData;
        mBattleReportGame.parse(gameObject);
        // Without 'relates', the list stays as it was. Entries are appended, so clear a reused
        // instance before parsing again.
        if (jsonData.has("relates")) {
            JSONArray jsonArray = JSONUtils.getJSONArray("relates", jsonData);
            for (int index = 0; index < jsonArray.length(); index++) {
                BattleReportRelativeInfo relativeInfo = new BattleReportRelativeInfo();
                relativeInfo.parse(JSONUtils.getJSONObject(index, jsonArray));
                mBattleReportRelatives.add(relativeInfo);
            }
        }
    }

    @Override
    public boolean isEmpty() {
        return mBattleReportGame.isEmpty();
    }

    @Override
    public void clear() {
        mBattleReportGame.clear();
        mBattleReportRelatives.clear();
    }

    @Override
    public String toString() {
        return mBattleReportGame.getGameName() + " -> last play time:" + mBattleReportGame.getLastPlayTime();
    }
}
