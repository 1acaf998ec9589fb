/*
 * Loads new games grouped by day into a map from day value to games, sorted with the largest day
 * value first. parseResponseData checks that data exists and hands off to parseGamesByDay, which
 * builds one list per entry and merges it into any list already stored for that day. The map keeps
 * its content across pages until clearAllData.
 */
package com.m4399.gamecenter.plugin.main.data.tag;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @功能描述: 最新游戏按天分类
 */
public class NewGameByDayProvider extends NetworkDataProvider implements IPageDataProvider {

    /**
     * Sorted in descending key order; for example, keys 20, 30 and 10 iterate as 30, 20, 10.
     */
    private TreeMap<Long, ArrayList<GameModel>> gameWithDateMap = new TreeMap<Long, ArrayList<GameModel>>(
            new Comparator<Long>() {
                @Override
                public int compare(Long t1, Long t2) {
                    return compareDescending(t1, t2);
                }

                public int compareDescending(Long t1, Long t2) {
                    // Compares unboxed values; comparing the two Long objects with == would treat
                    // equal values outside the small cached range as different.
                    return t1 < t2 ? 1 : (t1.longValue() == t2.longValue() ? 0 : -1);
                }
            });

    /**
     * 按天显示的游戏
     * @return 游戏
     */
    public TreeMap<Long, ArrayList<GameModel>> getGameWithDateMap() {
        return gameWithDateMap;
    }

    /**
     * 解析数据
     * @param jsonObject 传入的json对象
     */
    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        // A null response or one without data adds nothing.
        if (jsonObject != null && jsonObject.has("data")) {
            parseGamesByDay(jsonObject);
        }
    }

    private void parseGamesByDay(JSONObject jsonObject) {
        long date;
        JSONArray gamesJsonArray;
        ArrayList<GameModel> gameArray;
        ArrayList<GameModel> gameArrayTemp;
        JSONArray resultJsonArray = JSONUtils.getJSONArray("data",jsonObject);
        int length = resultJsonArray.length();
        for (int i=0; i<length; i++) {
            JSONObject object = JSONUtils.getJSONObject(i,resultJsonArray);
            // The day value becomes the map key as given by the server.
            date = JSONUtils.getLong("day",object);
            gamesJsonArray = JSONUtils.getJSONArray("games",object);
            gameArray = new ArrayList<GameModel>();
            for(int j=0; j<gamesJsonArray.length(); j++) {
                JSONObject gameObject = JSONUtils.getJSONObject(j,gamesJsonArray);
                GameModel info = new GameModel();
                info.parse(gameObject);
                gameArray.add(info);
            }
            // Merge step: if page 1 has 3 games for day D and page 2 has 2 more for D, the map
            // ends with one list of 5 for D in arrival order.
            gameArrayTemp = gameWithDateMap.get(date);
            if(gameArrayTemp == null) {
                gameWithDateMap.put(date, gameArray);
            } else {
                gameArrayTemp.addAll(gameArray);
            }
        }
    }

    @Override
    protected void buildRequestParams(String requestApiUrl, ArrayMap params) {
        // Asks for 20 entries per page, starting at the key held by the base.
        params.put("n", 20);
        params.put("startKey", getStartKey());
    }

    @Override
    public boolean isEmpty() {
        // Empty when no day has been stored.
        return gameWithDateMap.isEmpty();
    }

    @Override
    public void clearAllData() {
        gameWithDateMap.clear();
    }

    /**
     * 加载数据
     * @param listener
     */
    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("app/android/v4.0/custom-gameNewDayKind.html", 1, listener);
    }

    @Override
    protected int getApiType() {
        return 1;
    }
}
