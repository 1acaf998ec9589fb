/*
 * Fetches a list of games from a fixed endpoint and keeps only the latest response. Each parse
 * clears the list before filling it and records the "more" flag alongside it. Callers read the
 * list and isMore after a load, and isEmpty depends on the list alone.
 */
package com.m4399.gamecenter.plugin.main.data.tag;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SubscribeGamesProvider extends NetworkDataProvider implements IPageDataProvider {

    private ArrayList<GameModel> subscribeGames = new ArrayList<>();
    private boolean more = false;

    public ArrayList<GameModel> getSubscribeGames() {
        return subscribeGames;
    }

    public boolean isMore() {
        return more;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        // A null response leaves both the previous list and the previous more flag in place.
        if (jsonObject != null){

            more = JSONUtils.getBoolean("more", jsonObject);

            // Clearing here means a second successful load shows only the second response's games,
            // not the first and second combined.
            subscribeGames.clear();

            JSONArray listArray = JSONUtils.getJSONArray("list", jsonObject);
            for(int i = 0; i < listArray.length() ; i++){
                JSONObject object = JSONUtils.getJSONObject(i, listArray);
                GameModel model = new GameModel();
                model.parse(object);
                subscribeGames.add(model);
            }
        }
    }

    @Override
    protected void buildRequestParams(String url, ArrayMap params) {

    }

    @Override
    protected int getApiType() {
        return 3;
    }


    @Override
    public boolean isEmpty() {
        return subscribeGames.isEmpty();
    }

    @Override
    public void clearAllData() {
        subscribeGames.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener loadPageEventListener) {
        super.loadData("app/android/v4.0/gameSubscribe-recommend.html", 1, loadPageEventListener);
    }
}
