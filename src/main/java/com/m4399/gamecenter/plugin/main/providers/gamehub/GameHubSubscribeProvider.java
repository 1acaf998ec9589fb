/*
 * Loads a paged list of game hubs from one of two endpoints chosen by listType: 0 uses
 * subscribe-homeGame and also sends the platform game list, and 1 uses subscribe-homeInterest.
 * Each page's items are appended to gameHubs. For type 0, parsing also marks hubs whose install
 * time is after a stored time as new, and can move that stored time forward from the first item of
 * a page.
 */
package com.m4399.gamecenter.plugin.main.providers.gamehub;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.config.Config;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.manager.playgame.SyncGameManager;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubDataModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏圈列表
 */
public class GameHubSubscribeProvider extends NetworkDataProvider implements IPageDataProvider {
    private ArrayList<GameHubDataModel> gameHubs = new ArrayList<GameHubDataModel>();
    /**
     * Must be set before loadData. It picks the endpoint, whether packages is sent and whether the
     * new-install marking runs. Defaults to 0.
     */
    private int listType;

    public void setGameHubListType(int type) {
        listType = type;
    }

    public ArrayList<GameHubDataModel> getGameHubs() {
        return gameHubs;
    }

    @Override
    protected int getApiType() {
        return 3;
    }

    @Override
    protected void parseResponseData(JSONObject responseData) {
        JSONArray array = JSONUtils.getJSONArray("data", responseData);
        if (listType == 0) {
            // The threshold is read once before the loop. Later items compare against this old
            // value even after item 0 raises the stored one.
            long lastTime = (Long) Config.getValue(PrefKey.GAME_INSTALLED_TIME);

            for (int i = 0, count = array.length(); i < count; i++) {
                JSONObject json = JSONUtils.getJSONObject(i, array);
                GameHubDataModel gameHub = new GameHubDataModel();
                gameHub.parse(json);
                // A time equal to the stored one is not new. Only times strictly greater count.
                if (gameHub.getInstalledTime() > lastTime) {
                    gameHub.setNewInstalled(true);
                    // Only the first item can move the stored time forward. E.g. stored 100, times
                    // 150, 120, 90: the first two are marked new and 150 is stored.
                    if (i == 0) {
                        Config.setValue(PrefKey.GAME_INSTALLED_TIME, Long.valueOf(gameHub.getInstalledTime()));
                    }
                } else {
                    gameHub.setNewInstalled(false);
                }
                gameHubs.add(gameHub);
            }
        } else {
            // Type 1 items skip the time check entirely, and setNewInstalled is never called on
            // them.
            for (int i = 0, count = array.length(); i < count; i++) {
                JSONObject json = JSONUtils.getJSONObject(i, array);
                GameHubDataModel gameHub = new GameHubDataModel();
                gameHub.parse(json);
                gameHubs.add(gameHub);
            }
        }
    }

    @Override
    protected void buildRequestParams(String startKey, ArrayMap params) {
        // Pages of 20 items.
        params.put("n", 20);
        // Sends getStartKey(), not the startKey argument.
        params.put("startKey", getStartKey());
        if (listType == 0) {
            params.put("packages", SyncGameManager.getInstance().getPlatformGameJsonStr());
        }
    }

    @Override
    public boolean isEmpty() {
        return gameHubs.isEmpty();
    }

    @Override
    protected void clearAllData() {
        // Only the list is cleared. listType and the stored install time stay as they were.
        gameHubs.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        // Any listType other than 0 or 1 loads nothing and never calls the listener.
        switch (listType) {
            case 0:
                super.loadData("app/forums/android/v3.0/subscribe-homeGame.html", 2, listener);
                break;
            case 1:
                super.loadData("app/forums/android/v3.0/subscribe-homeInterest.html", 1, listener);
                break;
        }
    }


    public void reset() {
        init();
    }
}
