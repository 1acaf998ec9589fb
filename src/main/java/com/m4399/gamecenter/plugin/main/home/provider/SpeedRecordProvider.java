/*
 * Sends a game id to the record path and reads nothing from the reply. It keeps no data, so
 * isEmpty is always false and clearAllData has nothing to clear.
 */
package com.m4399.gamecenter.plugin.main.home.provider;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;

import org.json.JSONObject;

public class SpeedRecordProvider extends NetworkDataProvider implements IPageDataProvider{

    private int gameId;

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    @Override
    protected int getApiType() {
        return 3;
    }

    /**
     * Nothing from the reply is stored, so there are no getters for it.
     */
    @Override
    protected void parseResponseData(JSONObject jsonData) {

    }

    @Override
    protected void buildRequestParams(String loadUrl, ArrayMap<String, Object> requestParams) {
        // gameId must be set before loadData; it is 0 until set.
        requestParams.put("gameId", gameId);
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    protected void clearAllData() {

    }

    @Override
    public void loadData(ILoadPageEventListener loadPageEventListener) {
        super.loadData("android/box/v1.0/gaosu-recordNew.html", 2, loadPageEventListener);
    }
}
