/*
 * Loads the daily recommendation feed and turns each entry into three consecutive rows of one
 * list: a date row, a game summary row and a game detail row. The summary and the detail are both
 * parsed from the same game object. No request parameters are added, and rows accumulate across
 * parses until clearAllData empties the list.
 */
package com.m4399.gamecenter.plugin.main.data.tag;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameDetailModel;
import com.m4399.gamecenter.plugin.main.models.tags.GameDailyRecDateModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @功能描述: 每日一荐
 */
public class GameDailyRecProvider extends NetworkDataProvider implements IPageDataProvider {

    /**
     * Mixed rows in repeating groups of three: date, game, detail.
     */
    private List<Object> list = new ArrayList<Object>();

    public GameDailyRecProvider(){
        super();
    }

    @Override
    protected int getApiType() {
        return 1;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        JSONArray array = JSONUtils.getJSONArray("data",jsonObject);
        for(int i=0;i<array.length();i++){
            JSONObject obj = JSONUtils.getJSONObject(i,array);
            // The date row takes the dateline from the entry and the id and name from the parsed
            // game, so the game must be parsed before those setters run.
            Long date = JSONUtils.getLong("dateline",obj);
            GameDailyRecDateModel dateModel = new GameDailyRecDateModel();
            dateModel.setDate(date);
            JSONObject gameObj = JSONUtils.getJSONObject("game",obj);
            GameModel gameModel = new GameModel();
            gameModel.parse(gameObj);
            dateModel.setGameId(gameModel.getAppId());
            dateModel.setGameName(gameModel.getAppName());
            list.add(dateModel);
            list.add(gameModel);
            // The same JSON object is parsed a second time into the detail model; for example, 5
            // entries give 15 rows, with each detail at index i*3+2.
            GameDetailModel detailModel = new GameDetailModel();
            detailModel.parse(gameObj);
            //详情界面中有关游戏的详情的部分
            list.add(detailModel);
        }
    }

    /**
     * Adds no parameters of its own.
     */
    @Override
    protected void buildRequestParams(String requestApiUrl, ArrayMap params) {

    }

    @Override
    public boolean isEmpty() {
        return list.isEmpty();
    }

    @Override
    protected void clearAllData() {
        list.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("android/box/v1.0/gameCustom-GameNewRec.html", 1, listener);
    }

    /**
     * 获取所有列表数据
     * @return 列表数据
     */
    public List<Object> getAllList() {
        return list;
    }
}
