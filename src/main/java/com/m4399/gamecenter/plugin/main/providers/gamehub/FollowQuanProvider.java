/*
 * Follows or unfollows one game hub. setGameHubID and setSubscribe fill the request, loadData
 * posts it to follow-quan, and the response body is ignored. The params are the hub id, the op
 * flag and a fixed installed value.
 */
package com.m4399.gamecenter.plugin.main.providers.gamehub;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;

import org.json.JSONObject;

/**
 * 游戏圈关注/取消关注
 */
public class FollowQuanProvider extends NetworkDataProvider {
    private String gameHubId;
    /**
     * true is sent as op 1 and false as op 0. Left unset, it sends 0.
     */
    private boolean subscribe;

    public void setGameHubID(String gameHubId) {
        this.gameHubId = gameHubId;
    }

    public void setSubscribe(boolean subscribe) {
        this.subscribe = subscribe;
    }


    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject responseData) {
    }

    @Override
    protected void buildRequestParams(String startKey, ArrayMap params) {
        params.put("id", gameHubId);
        // installed is always sent as 1.
        params.put("installed", "1");
        params.put("op", subscribe ? "1" : "0");
    }

    @Override
    public boolean isEmpty() {
        // A missing hub id counts as empty. clearAllData returns to that state.
        return TextUtils.isEmpty(gameHubId);
    }

    @Override
    protected void clearAllData() {
        gameHubId = null;
        // Because subscribe returns to false, a reused provider sends op 0 unless setSubscribe is
        // called again.
        subscribe = false;
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("app/forums/android/v2.0/follow-quan.html", 2, listener);
    }
}
