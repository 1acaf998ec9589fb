/*
 * Builds a plug card from a JSON object. The card type, background image, description and quan id
 * come from the top level. An optional data object is parsed into a single detail cell, and an
 * optional rank_data array is parsed into up to three GameHubPlugCardGridCellModel entries, both
 * through the cell model's parse(). isEmpty() judges the card by its type alone, so a card with
 * type 0 is empty whatever its cells hold.
 */
package com.m4399.gamecenter.plugin.main.models.gamehub;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏详情TabView
 *
 */
@SuppressWarnings("unused")
public class GameHubPlugCardModel extends ServerModel {

    private int mPlugCardType;
    private String mBackgroundImg;
    private String mDesc;
    private int mQuanId;

    /**
     * Created with the object and never replaced, so callers can keep the list returned by
     * getPlugCardCellModels(); parse() appends to it and clear() empties it.
     */
    private ArrayList<GameHubPlugCardGridCellModel> mPlugCardCellModels = new ArrayList<>();

    // 守擂活动详情 —— 活动设置
    private GameHubPlugCardGridCellModel mGameHubDetailIconModel;

    public String getDesc() {
        return mDesc;
    }

    public int getQuanId() {
        return mQuanId;
    }

    public String getBackgroundImg() {
        return mBackgroundImg;
    }

    public ArrayList<GameHubPlugCardGridCellModel> getPlugCardCellModels() {
        return mPlugCardCellModels;
    }

    public GameHubPlugCardGridCellModel getGameHubDetailIconModel() {
        return mGameHubDetailIconModel;
    }

    @Override
    public boolean isEmpty() {
        return mPlugCardType == 0;
    }

    @Override
    public void clear() {
        this.mPlugCardType = 0;
        this.mBackgroundImg = null;
        this.mDesc = null;
        if(mPlugCardCellModels != null) {
            mPlugCardCellModels.clear();
        }
        this.mQuanId = 0;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        this.mPlugCardType = JSONUtils.getInt("type", jsonObject);
        this.mBackgroundImg = JSONUtils.getString("img", jsonObject);
        this.mDesc = JSONUtils.getString("desc", jsonObject);
        this.mQuanId = JSONUtils.getInt("quan_id", jsonObject);

        // The detail cell is created only when the data key is present; otherwise
        // getGameHubDetailIconModel() keeps whatever it held before, which is null for a fresh
        // card.
        if(jsonObject.has("data")) {
            JSONObject attrJsonObject = JSONUtils.getJSONObject("data", jsonObject);
            mGameHubDetailIconModel = new GameHubPlugCardGridCellModel();
            mGameHubDetailIconModel.parse(attrJsonObject);
        }

        if(jsonObject.has("rank_data")) {
            JSONArray jsonArray = JSONUtils.getJSONArray("rank_data", jsonObject);

            // at most the first three ranking entries are kept
            int arrSize = Math.min(3, jsonArray.length());
            // With five ranking entries arrSize is 3, so entries 0 to 2 are appended in order and
            // the rest are dropped; with two entries both are kept. Entries are added to the
            // existing list, so a second parse without clear() keeps the earlier cells.
            for (int i = 0; i < arrSize; i++) {
                JSONObject attrJsonObject = JSONUtils.getJSONObject(i, jsonArray);
                GameHubPlugCardGridCellModel cellModel = new GameHubPlugCardGridCellModel();
                cellModel.parse(attrJsonObject);
                mPlugCardCellModels.add(cellModel);
            }
        }
    }

    public int getPlugCardType() {
        return mPlugCardType;
    }
}
