package com.m4399.gamecenter.plugin.main.provider;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;

import org.json.JSONObject;

/**
 * 按包名取一个游戏的信息
 */
public class GameInfoProvider extends NetworkDataProvider {

    private String packageName;
    private GameModel gameInfoModel = new GameModel();

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public GameModel getGameInfoModel() {
        return gameInfoModel;
    }

    @Override
    protected int getApiType() {
        return 1;
    }

    @Override
    protected void buildRequestParams(String url, ArrayMap params) {
        params.put("package", packageName);
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        gameInfoModel.parse(jsonObject);
    }

    @Override
    public boolean isEmpty() {
        return gameInfoModel.isEmpty();
    }

    @Override
    protected void clearAllData() {
        gameInfoModel.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("app/android/v4.0/game-info.html", 1, listener);
    }
}
