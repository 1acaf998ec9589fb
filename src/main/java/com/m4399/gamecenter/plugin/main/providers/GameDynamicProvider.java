/*
 * Fetches whether a game is marked as favorite and as subscribed, for the game detail page.
 * Callers set the game id and package name before loadData. buildRequestParams sends both values,
 * and parseResponseData stores the two flags that isFavorite and isSubscribed return.
 */
package com.m4399.gamecenter.plugin.main.providers;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 游戏详细->收藏与订阅状态
 *
 */
public class GameDynamicProvider extends NetworkDataProvider implements IPageDataProvider {

    private int gameId;
    private String packageName;
    /**
     * Each response overwrites both flags, so the getters reflect only the latest load.
     */
    private boolean favorite;
    private boolean subscribed;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setGameID(int gameId) {
        this.gameId = gameId;
    }


    @Override
    protected int getApiType() {
        return 3;
    }

    @Override
    protected void parseResponseData(JSONObject httpData) {
        favorite = JSONUtils.getBoolean("favorite",httpData);
        subscribed = JSONUtils.getBoolean("subscribed",httpData);
    }

    @Override
    protected void buildRequestParams(String url, ArrayMap<String, Object> requestMapParams) {
        // Both values are sent exactly as set; packageName stays null until setPackageName is
        // called.
        requestMapParams.put("gameId", gameId);
        requestMapParams.put("package", packageName);
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    protected void clearAllData() {
        // Resets the request inputs to 0 and the empty string, leaving favorite and subscribed as
        // last parsed.
        gameId = 0;
        packageName = "";
    }

    @Override
    public void loadData(ILoadPageEventListener loadPageEventListener) {
        super.loadData("app/android/v3.0/gameDetail-dynamic.html", 1, loadPageEventListener);
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isSubscribed() {
        return subscribed;
    }
}
