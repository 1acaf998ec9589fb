/*
 * Loads the paged list of all new games, asking for 20 per request from the base's start key, and
 * parses each entry of the data array into a game model. The models are appended to one list that
 * keeps growing across pages until clearAllData empties it.
 */
package com.m4399.gamecenter.plugin.main.data.tag;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @功能描述: 所有新游
 */
public class NewGameListProvider extends NetworkDataProvider implements IPageDataProvider {

    private List<GameModel> newGameList = new ArrayList<GameModel>();

    /**
     * 获取新游戏列表的数
     * @return 新游戏列表的数据
     */
    public List<GameModel> getNewGameList() {
        // Returns the live list, not a copy.
        return newGameList;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        // A null response or one without data leaves the list unchanged, so such a page adds
        // nothing.
        if (jsonObject == null || !jsonObject.has("data")) {
            return;
        }
        //所有数据的集合
        JSONArray jsonArray = JSONUtils.getJSONArray("data",jsonObject);
        //遍历数据
        for (int i = 0;i<jsonArray.length(); i++) {
            JSONObject data = JSONUtils.getJSONObject(i,jsonArray);
            GameModel gameInfo = new GameModel();
            gameInfo.parse(data);
            // Server order is kept, and later pages are appended after earlier ones.
            newGameList.add(gameInfo);
        }
    }

    @Override
    protected void buildRequestParams(String requestApiUrl, ArrayMap params) {
        // Asks for 20 games per page, starting at the key held by the base.
        params.put("n", 20);
        params.put("startKey", getStartKey());
    }

    @Override
    public boolean isEmpty() {
        return newGameList.isEmpty();
    }

    @Override
    public void clearAllData() {
        newGameList.clear();
    }

    /**
     * 加载数据
     * @param listener
     */
    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("app/android/v4.0/custom-gameNewAll.html", 1, listener);
    }

    @Override
    protected int getApiType() {
        return 1;
    }
}
