/*
 * Sends a game upload request. The name, description and mark values set beforehand are put into
 * the parameters and posted to the upload path. The response body is not parsed and no data is
 * kept, so isEmpty always reports false and clearAllData has nothing to clear. The caller learns
 * the outcome only through the load listener.
 */
package com.m4399.gamecenter.plugin.main.providers.gamehub;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;

import org.json.JSONObject;

public class GameUploadDataProvider extends NetworkDataProvider implements IPageDataProvider {

    private String gameName;
    private String gameInfo;
    private String uuid;

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setGameInfo(String gameInfo) {
        this.gameInfo = gameInfo;
    }

    public void setUuid(String id) {
        this.uuid = id;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {

    }

    @Override
    protected void buildRequestParams(String url, ArrayMap params) {
        // Any of the three fields that was never set is sent as null.
        params.put("name", gameName);
        params.put("description", gameInfo);
        params.put("mark", uuid);
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    protected void clearAllData() {

    }

    @Override
    public void loadData(ILoadPageEventListener loadEvent) {
        super.loadData("user/box/android/v1.0/upload-game.html", 2, loadEvent);
    }
}
