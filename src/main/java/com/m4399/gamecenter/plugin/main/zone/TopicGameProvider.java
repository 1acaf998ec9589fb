/*
 * Loads the game linked to a topic, sending the game id as "game_id" and parsing the whole reply
 * into one TopicGameModel. The model instance is created once and reused: each parse writes into
 * it, clearAllData empties it in place and isEmpty defers to it, so a reference from getTopicModel
 * stays valid across reloads.
 */
package com.m4399.gamecenter.plugin.main.zone;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.gamecenter.plugin.main.models.zone.TopicGameModel;

import org.json.JSONObject;

/**
 * 关联游戏数据类Provider
 */
public class TopicGameProvider extends NetworkDataProvider implements IPageDataProvider {

    /**
     * 设置游戏id
     */
    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    private String gameId;
    private TopicGameModel topicModel = new TopicGameModel();

    public TopicGameModel getTopicModel() {
        return topicModel;
    }

    /**
     * 请求的接口类型
     */
    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void buildRequestParams(String url, ArrayMap<String,Object> params) {
        // gameId is put into the params even when null, so setGameId has to be called before
        // loadData.
        params.put("game_id", gameId);
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("feed/box/android/v1.0/topic-relationGame.html", 1, listener);
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        topicModel.parse(jsonObject);
    }

    @Override
    public boolean isEmpty() {
        return topicModel.isEmpty();
    }

    @Override
    protected void clearAllData() {
        topicModel.clear();
    }

}
