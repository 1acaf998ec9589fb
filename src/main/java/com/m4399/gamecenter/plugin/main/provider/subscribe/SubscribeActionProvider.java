/*
 * Subscribes to or unsubscribes from a game. addSuscribe and removeSuscribe store the game id and
 * then load their own path, and buildRequestParams sends that stored id. The generic loadData does
 * nothing, so only those two methods start a request; the response is not parsed.
 */
package com.m4399.gamecenter.plugin.main.provider.subscribe;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;

import org.json.JSONObject;

/**
 * 游戏预约、退订
 */
public class SubscribeActionProvider extends NetworkDataProvider {

    private int gameId;

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {

    }

    @Override
    protected void buildRequestParams(String requestApiUrl, ArrayMap params) {
        params.put("gameId", gameId);
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    protected void clearAllData() {

    }

    /**
     * Left empty, so a call through the generic entry point sends no request.
     */
    @Override
    public void loadData(ILoadPageEventListener listener) {
    }

    public void addSuscribe(int gameId, ILoadPageEventListener listener) {
        // The id is stored before loading because buildRequestParams reads the field when the
        // request is built.
        this.gameId = gameId;
        super.loadData("app/android/v3.0/gameSubscribe-add.html", 1, listener);
    }

    public void removeSuscribe(int gameId, ILoadPageEventListener listener) {
        // Same order as addSuscribe: store the id first, then load the delete path.
        this.gameId = gameId;
        super.loadData("app/android/v3.0/gameSubscribe-delete.html", 1, listener);
    }
}
