/*
 * Loads a game hub's chat feed. The inherited zone-list load runs with the hub id added to the
 * request. The response's optional game object is parsed into one GameHubChatModel, kept beside
 * the inherited zone list. setId must be called before loadData so that the id parameter is set.
 */
package com.m4399.gamecenter.plugin.main.providers.gamehub;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubChatModel;
import com.m4399.gamecenter.plugin.main.zone.FollowZoneListProvider;

import org.json.JSONObject;

/**
 * 游戏聊天页
 */
public class GameHubChatProvider extends FollowZoneListProvider {

    private String hubId;
    private GameHubChatModel chatModel = new GameHubChatModel();

    public void setId(String id) {
        this.hubId = id;
    }

    public GameHubChatModel getModel() {
        return chatModel;
    }

    @Override
    protected boolean isForceUpdateUI() {
        return true;
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("app/feed/v3.9/game.html", 1, listener);
    }

    @Override
    protected void buildRequestParams(String startKey, ArrayMap params) {
        super.buildRequestParams(startKey, params);
        params.put("id", hubId);
    }

    @Override
    protected void parseResponseData(JSONObject responseData) {
        super.parseResponseData(responseData);
        // The game object is optional, and this method never clears chatModel, so when the object
        // is absent the model keeps what it held before.
        if (responseData.has("game")) {
            JSONObject json = JSONUtils.getJSONObject("game", responseData);
            chatModel.parse(json);
        }
    }

    @Override
    public boolean isEmpty() {
        // Both parts must be empty. A response with no zone items but a parsed game object still
        // counts as content.
        return mZoneDataList.isEmpty() && chatModel.isEmpty();
    }

    @Override
    public void clearAllData() {
        mZoneDataList.clear();
        chatModel.clear();
    }

    public void reset() {
        clearAllData();
        init();
    }


}
