/*
 * Loads a flat list of recommended games from one endpoint into gamePool. parseResponseData
 * rebuilds the pool on every response, and getGamePool exposes it directly.
 */
package com.m4399.gamecenter.plugin.main.controllers.tag;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;
import com.m4399.gamecenter.plugin.main.util.UniqueList;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameRecommendDataProvider extends NetworkDataProvider implements IPageDataProvider {

    private List<GameModel> gamePool = new UniqueList<>();

    protected int getApiType() {
        return 2;
    }

    @Override
    protected void parseResponseData(JSONObject rootJo) {
        // Clearing first means each response replaces the pool instead of growing it.
        gamePool.clear();

        // Every element of the list array becomes one GameModel, added in response order.
        JSONArray array = JSONUtils.getJSONArray("list", rootJo);
        for (int i = 0, length = array.length(); i < length; i++) {
            JSONObject object = JSONUtils.getJSONObject(i, array);
            GameModel model = new GameModel();
            model.parse(object);
            gamePool.add(model);
        }

    }

    protected void buildRequestParams(String s, ArrayMap arrayMap) {

    }

    @Override
    public boolean isEmpty() {
        return gamePool.isEmpty();
    }

    /**
     * Empties the pool without replacing it, so references obtained from getGamePool stay attached
     * to it.
     */
    protected void clearAllData() {
        if (gamePool != null) {
            gamePool.clear();
        }
    }

    /**
     * Load recommended game data
     *
     * @param listener Listener for the loading state of the page
     */
    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("android/box/v4.0/gameCustom-gameNetRec.html", 1, listener);
    }

    /**
     * Returns the pool itself, so callers see later reloads and clears.
     */
    public List<GameModel> getGamePool() {
        return gamePool;
    }
}
