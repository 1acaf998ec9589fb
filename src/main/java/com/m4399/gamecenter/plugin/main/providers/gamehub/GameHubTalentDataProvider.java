/*
 * Fetches talent data for one forum. buildRequestParams sends forumId under the name forumsId, and
 * parseResponseData hands the whole response object to a single GameHubTalentDataModel created in
 * the constructor. isEmpty and clearAllData delegate to that same model, so the instance is reused
 * across loads and getTalentDataModel always returns it.
 */
package com.m4399.gamecenter.plugin.main.providers.gamehub;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubTalentDataModel;

import org.json.JSONObject;

public class GameHubTalentDataProvider extends NetworkDataProvider implements IPageDataProvider {

    /**
     * Stays 0 unless setForumId is called before loadData.
     */
    private int forumId;
    private GameHubTalentDataModel talentDataModel;

    public GameHubTalentDataProvider() {
        talentDataModel = new GameHubTalentDataModel();
    }

    public void setForumId(int forumId) {
        this.forumId = forumId;
    }

    public GameHubTalentDataModel getTalentDataModel() {
        return talentDataModel;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        // The whole response, not a nested object, is passed to the model to parse.
        talentDataModel.parse(jsonObject);
    }

    @Override
    protected void buildRequestParams(String s, ArrayMap params) {
        params.put("forumsId", forumId);
    }

    @Override
    public boolean isEmpty() {
        return talentDataModel.isEmpty();
    }

    @Override
    protected void clearAllData() {
        talentDataModel.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener loadEvent) {
        super.loadData("app/forums/android/v2.0/thread-tablentsWithModerator.html", 2, loadEvent);
    }

}
