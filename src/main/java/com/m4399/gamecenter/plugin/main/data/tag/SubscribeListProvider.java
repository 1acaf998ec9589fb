/*
 * Loads the paged list of subscribed games, sending only the start key. Each entry of the
 * response's list array becomes a game model appended to one list that grows across pages until
 * clearAllData empties it.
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
 * @功能描述: 所有预约游戏列表
 */
public class SubscribeListProvider extends NetworkDataProvider implements IPageDataProvider{

    private ArrayList<GameModel> gameList = new ArrayList<GameModel>();

    /**
     * Returns the live internal list as a raw List, not a copy.
     */
    public List getGameList() {
        return gameList;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        // This response keeps its games under list; a null response or one without it adds
        // nothing.
        if (jsonObject == null || !jsonObject.has("list")) {
            return;
        }
        //所有数据的集合
        JSONArray jsonArray = JSONUtils.getJSONArray("list",jsonObject);
        //遍历数据
        for (int i = 0;i<jsonArray.length(); i++) {
            JSONObject data = JSONUtils.getJSONObject(i,jsonArray);
            GameModel subscribed = new GameModel();
            subscribed.parse(data);
            // Server order is kept, and later pages are appended after earlier ones.
            gameList.add(subscribed);
        }
    }

    @Override
    protected void buildRequestParams(String requestApiUrl, ArrayMap params) {
        // 分页key
        params.put("startKey", getStartKey());
    }

    @Override
    public boolean isEmpty() {
        return gameList.isEmpty();
    }

    @Override
    public void clearAllData() {
        gameList.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("app/android/v4.0/gameSubscribe-list.html", 1, listener);
    }

    protected int getApiType() {
        return 3;
    }

}
