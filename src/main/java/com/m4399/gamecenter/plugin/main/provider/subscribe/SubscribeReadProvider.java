/*
 * Marks a subscribed game as read: setGameId must come before loadData because buildRequestParams
 * sends the stored id, which is 0 if never set. The response is ignored and the provider never
 * reports empty.
 */
package com.m4399.gamecenter.plugin.main.provider.subscribe;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;

import org.json.JSONObject;

/**
 * 预约设为已读
 */
public class SubscribeReadProvider extends NetworkDataProvider {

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
        // Sends the id held at the time the request is built, so a later setGameId affects only
        // later requests.
        params.put("gameId", gameId);

    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    protected void clearAllData() {

    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("/app/android/v3.0/gameSubscribe-setRead.html", 1, listener);
    }
}
