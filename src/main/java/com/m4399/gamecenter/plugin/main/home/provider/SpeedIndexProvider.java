/*
 * Loads the high-speed index data for one game id into a single HeightSpeedIndexModel. Each parse
 * replaces the model with a new one, and isEmpty and clearAllData both delegate to it.
 */
package com.m4399.gamecenter.plugin.main.home.provider;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.gamecenter.plugin.main.models.game.HeightSpeedIndexModel;

import org.json.JSONObject;

public class SpeedIndexProvider extends NetworkDataProvider implements IPageDataProvider {

    private HeightSpeedIndexModel heightSpeedIndexModel;
    private int gameId;

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public HeightSpeedIndexModel getHeiSpeedIndexModel(){
        return heightSpeedIndexModel;
    }

    @Override
    protected int getApiType() {
        return 1;
    }

    @Override
    protected void parseResponseData(JSONObject jsonData) {
        // A new model is built for each response, so nothing from an earlier parse is carried
        // over.
        heightSpeedIndexModel = new HeightSpeedIndexModel();
        heightSpeedIndexModel.parse(jsonData);
    }

    @Override
    protected void buildRequestParams(String loadUrl, ArrayMap<String, Object> requestParams) {
        requestParams.put("gameId", gameId);
    }

    @Override
    public boolean isEmpty() {
        // Before the first parse the model is null and the provider reports not empty; after that,
        // the model decides.
        return heightSpeedIndexModel != null ? heightSpeedIndexModel.isEmpty() : false;
    }

    @Override
    public void clearAllData() {
        // Clears the existing model in place; before any parse there is nothing to clear.
        if(heightSpeedIndexModel != null) {
            heightSpeedIndexModel.clear();
        }
    }

    @Override
    public void loadData(ILoadPageEventListener loadPageEventListener) {
        super.loadData("app/android/v4.0/gameRelate-gaosu.html", 1, loadPageEventListener);
    }
}
