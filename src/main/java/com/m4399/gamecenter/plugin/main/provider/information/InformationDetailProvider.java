/*
 * Loads one news article, together with its related game and share template, from a single
 * request. The caller sets the news id and the game id first, and buildRequestParams sends both.
 * parseResponseData fills three models that live as long as the provider, and the getters hand
 * those models out.
 */
package com.m4399.gamecenter.plugin.main.provider.information;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;
import com.m4399.gamecenter.plugin.main.models.information.InfoDetailModel;
import com.m4399.gamecenter.plugin.main.models.share.ShareDataModel;

import org.json.JSONObject;

/**
 * 获取资讯详细信息
 */
public class InformationDetailProvider extends NetworkDataProvider implements IPageDataProvider {

    private InfoDetailModel informationDetailModel=new InfoDetailModel();
    private GameModel gameModel=new GameModel();
    private ShareDataModel shareDataModel=new ShareDataModel();

    public GameModel getGameModel() {
        return gameModel;
    }

    public void setNewsID(int id) {
        this.newsId = id;
    }

    public ShareDataModel getShareDataModel(){
        return shareDataModel;
    }

    /**
     * Both ids stay 0 until their setters are called.
     */
    private int newsId;
    private int gameId;

    public void setGameID(int gameId){
        this.gameId=gameId;
    }

    public InfoDetailModel getInformationDetailModel() {
        return informationDetailModel;
    }

    @Override
    protected int getApiType() {
        return 1;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObjectData) {
        // The article model parses the whole response object, while the game model and the share
        // model each read their own nested object.
        informationDetailModel.parse(jsonObjectData);
        JSONObject jsonObjectShare= JSONUtils.getJSONObject("shareTpl",jsonObjectData);
        JSONObject jsonObjectGame= JSONUtils.getJSONObject("game",jsonObjectData);
        gameModel.parse(jsonObjectGame);
        shareDataModel.parse(jsonObjectShare);
    }

    @Override
    protected void buildRequestParams(String key, ArrayMap mParams) {
        mParams.put("id",newsId);
        mParams.put("gameId",gameId);
    }

    @Override
    public boolean isEmpty() {
        // Emptiness is judged by the article alone, so a response that carries only game or share
        // data still counts as empty.
        return informationDetailModel.isEmpty();
    }

    @Override
    protected void clearAllData() {
        // Only the article model is cleared. The game and share models keep their last values
        // until the next response overwrites them.
        informationDetailModel.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        String url="service/android/v4.0/news.html";
        super.loadData(url, 1, listener);
    }
}
