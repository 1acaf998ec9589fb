/*
 * Combines one game with its related battle reports and strategy tabs, all parsed from one JSON
 * object with game, relates and tabs keys. The game is parsed before the relates list so each
 * battle entry can take the game's quan id. isEmpty rests on the game alone, so filled lists
 * without a game still count as empty.
 */
package com.m4399.gamecenter.plugin.main.models.game;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HeightSpeedIndexModel extends ServerModel{

    private HeightSpeedGameModel mHeightSpeedGameModel = new HeightSpeedGameModel();
    private ArrayList<HeightSpeedBattleModel> mBattleReportRelatives = new ArrayList<>();
    private ArrayList<HeightSpeedStreategyModel> mHeightSpeedStrategyList = new ArrayList<>();

    /**
     * Replaces the list reference itself, so later parse calls append to the passed list and clear
     * empties it.
     */
    public void setHeightSpeddBattleList(ArrayList<HeightSpeedBattleModel> battleReportRelatives){
        this.mBattleReportRelatives = battleReportRelatives;
    }

    public void setHeightSpeedStrategyList(ArrayList<HeightSpeedStreategyModel> heightSpeedStrategyList){
        this.mHeightSpeedStrategyList = heightSpeedStrategyList;
    }

    public ArrayList<HeightSpeedBattleModel> getHeightSpeedBattleModelList() {
        return mBattleReportRelatives;
    }

    public ArrayList<HeightSpeedStreategyModel> getHeightSpeedStrategyList(){
        return mHeightSpeedStrategyList;
    }

    public HeightSpeedGameModel getGameModel(){
        return mHeightSpeedGameModel;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        // Must run before the relates loop, since each battle model copies the quan id read here;
        // without a game key they get the game model's current quan id, 0 on a fresh object.
        if(jsonObject.has("game")){
            mHeightSpeedGameModel.parse(JSONUtils.getJSONObject("game",jsonObject));
        }
        if(jsonObject.has("relates")){
            // Entries are appended, not replaced, so parsing twice without clear doubles both
            // lists.
            JSONArray datas = JSONUtils.getJSONArray("relates", jsonObject);
            for (int i = 0; i < datas.length(); i++) {
                HeightSpeedBattleModel bean = new HeightSpeedBattleModel();
                bean.parse(JSONUtils.getJSONObject(i, datas));
                bean.setQuanId(mHeightSpeedGameModel.getQuanId());
                mBattleReportRelatives.add(bean);
            }
        }
        if(jsonObject.has("tabs")){
            JSONArray datas = JSONUtils.getJSONArray("tabs", jsonObject);
            for (int i = 0; i < datas.length(); i++) {
                HeightSpeedStreategyModel bean = new HeightSpeedStreategyModel();
                bean.parse(JSONUtils.getJSONObject(i, datas));
                mHeightSpeedStrategyList.add(bean);
            }
        }
    }

    @Override
    public boolean isEmpty() {
        return mHeightSpeedGameModel.isEmpty();
    }

    @Override
    public void clear() {
        mBattleReportRelatives.clear();
        mHeightSpeedGameModel.clear();
        mHeightSpeedStrategyList.clear();

    }
}
