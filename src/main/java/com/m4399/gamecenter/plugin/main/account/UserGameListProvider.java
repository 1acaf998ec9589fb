/*
 * Loads a user's games in pages of 20, keyed by the uid from setUid and the base class start key.
 * Each parsed page appends UserGameModel entries to gameList. dataSize is overwritten with the
 * "count" the server reports, and setDataSize lets callers change it between loads.
 */
package com.m4399.gamecenter.plugin.main.account;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.user.UserGameModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * TA参与游戏
 *
 */
public class UserGameListProvider extends NetworkDataProvider implements IPageDataProvider {

    private String uid;
    private ArrayList<UserGameModel> gameList = new ArrayList<>();
    private int dataSize;

    public ArrayList<UserGameModel> getGameList() {
        return gameList;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getDataSize() {
        return dataSize;
    }

    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }

    @Override
    protected int getApiType() {
        return 3;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        // A null response is skipped, leaving gameList and dataSize unchanged.
        if (jsonObject == null) {
            return;
        }
        UserGameModel userGameModel;
        int count = JSONUtils.getInt("count", jsonObject);
        // dataSize follows the latest "count", not gameList.size(). For example, one page of 20
        // items with count 57 leaves 20 entries and a dataSize of 57.
        dataSize = count;
        JSONArray array = JSONUtils.getJSONArray("data", jsonObject);
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = JSONUtils.getJSONObject(i, array);
            userGameModel = new UserGameModel();
            userGameModel.parse(object);
            gameList.add(userGameModel);
        }
    }

    @Override
    protected void buildRequestParams(String baseUrl, ArrayMap params) {
        params.put("n", 20);
        params.put("startKey", getStartKey());
        params.put("uid", uid);

    }

    @Override
    public boolean isEmpty() {
        return gameList.isEmpty();
    }

    @Override
    protected void clearAllData() {
        // Only the list is emptied; dataSize keeps its last value.
        gameList.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener l) {
        super.loadData("app/android/v4.0/user-game.html", 1, l);
    }
}
