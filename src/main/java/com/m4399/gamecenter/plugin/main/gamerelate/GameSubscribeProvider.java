/*
 * Loads pages of the user's subscribed games with a GET that carries recently played packages and
 * the start key. Each data item becomes a GameModel appended to gameList. The same response
 * refills mRelateDes, a header model that is put at index 0 once the list holds games. The same
 * header object is reused on every page, so later pages do not insert it again; clearAllData
 * empties both the list and the header.
 */
package com.m4399.gamecenter.plugin.main.gamerelate;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.manager.playgame.SyncGameManager;
import com.m4399.gamecenter.plugin.main.models.battlereport.GameReservedHeaderModel;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameSubscribeProvider extends NetworkDataProvider implements IPageDataProvider {

    /**
     * Mixes the single header model with GameModel items, so its element type is ServerModel.
     */
    private ArrayList<ServerModel> gameList = new ArrayList<>();

    public GameReservedHeaderModel mRelateDes = new GameReservedHeaderModel();

    public List getGameList() {
        return gameList;
    }

    public GameReservedHeaderModel getRelateDes() {
        return mRelateDes;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject data) {
        // A response without a data key adds nothing and leaves the header untouched.
        if (data != null && data.has("data")) {
            JSONObject jsonObject;
            JSONArray jsonArray = JSONUtils.getJSONArray("data", data);
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = JSONUtils.getJSONObject(i, jsonArray);
                GameModel gameModel = new GameModel();
                gameModel.parse(jsonObject);
                gameList.add(gameModel);
            }
            mRelateDes.parse(data);
            // The identity check keeps one header at the front. For example, page one with [g1,
            // g2] becomes [H, g1, g2], and page two with g3 gives [H, g1, g2, g3] without a second
            // H. If no games have arrived, no header is added.
            if(gameList.size() > 0 && gameList.get(0) != mRelateDes){
                //头部数据插入
                gameList.add(0, mRelateDes);
            }
        }
    }

    @Override
    protected void buildRequestParams(String cacheKey, ArrayMap params) {
        params.put("packages", SyncGameManager.getInstance().getLastPlayGamePackages());
        params.put("startKey", getStartKey());
    }

    @Override
    public boolean isEmpty() {
        // Once any game arrives the header is in the list too, so this reflects games received
        // since the last clear.
        return gameList.isEmpty();
    }

    @Override
    protected void clearAllData() {
        gameList.clear();
        mRelateDes.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("app/android/v4.0/gameSubscribe-mine.html", 1, listener);
    }
}
