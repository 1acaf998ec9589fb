/*
 * Asks the server to remove games from the user's game record, sending the ids exactly as set,
 * such as "12,34". The reply body is not parsed and isEmpty is always false, so the caller learns
 * the outcome only through the listener's callbacks.
 */
package com.m4399.gamecenter.plugin.main.account;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;

import org.json.JSONObject;

/**
 * 从用户的游戏记录中删除游戏；ids 以逗号分隔
 */
public class GameDeleteProvider extends NetworkDataProvider {

    /**
     * Sent unchanged with no check; null if setGameIds was never called.
     */
    private String gameIds;

    public void setGameIds(String gameIds) {
        this.gameIds = gameIds;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void buildRequestParams(String url, ArrayMap params) {
        params.put("ids", gameIds);
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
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
        super.loadData("app/android/v4.0/user-gameDelete.html", 2, listener);
    }
}
