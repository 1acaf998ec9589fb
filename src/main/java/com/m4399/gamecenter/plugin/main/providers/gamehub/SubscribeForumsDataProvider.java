/*
 * Sends changes to the user's forum subscriptions. The three id strings set beforehand become the
 * addIds, delIds and sortIds parameters of one request to the subscribe path. parseResponseData
 * reads id, forums_id and title from the response's data object into fields exposed by getQuanID,
 * getForumID and getTitle, so those getters hold values only after a successful load. isEmpty and
 * clearAllData act on mGameHubsList rather than on these parsed fields.
 */
package com.m4399.gamecenter.plugin.main.providers.gamehub;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.DistinctArrayList;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubCategoryInfoModelModel;

import org.json.JSONObject;

public class SubscribeForumsDataProvider extends NetworkDataProvider implements IPageDataProvider {
    private String subscribeForumsIds;
    private String removeSubscribeForumsIds;
    private String sortSubscribeForumsIds;
    protected DistinctArrayList<GameHubCategoryInfoModelModel> mGameHubsList = new DistinctArrayList<>();
    private int quanID;
    private int forumID;
    private String title;

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        JSONObject subJson = JSONUtils.getJSONObject("data", jsonObject);
        // Each response overwrites all three fields; before any response they stay 0, 0 and null.
        quanID = JSONUtils.getInt("id", subJson);
        forumID = JSONUtils.getInt("forums_id", subJson);
        title = JSONUtils.getString("title", subJson);
    }

    @Override
    protected void buildRequestParams(String url, ArrayMap params) {
        // A setter that was never called leaves its id string null in the request.
        params.put("addIds", subscribeForumsIds);
        params.put("delIds", removeSubscribeForumsIds);
        params.put("sortIds", sortSubscribeForumsIds);
    }

    @Override
    public boolean isEmpty() {
        return mGameHubsList.isEmpty();
    }

    @Override
    protected void clearAllData() {
        mGameHubsList.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener loadEvent) {
        super.loadData("app/forums/android/v3.0/subscribe.html", 2, loadEvent);
    }

    public void setSubscribeForumsIds(String ids) {
        this.subscribeForumsIds = ids;
    }

    public void setRemoveSubscribeForumsIds(String ids) {
        this.removeSubscribeForumsIds = ids;
    }

    public void setSortSubscribeForumsIds(String ids) {
        this.sortSubscribeForumsIds = ids;
    }

    public int getQuanID() {
        return quanID;
    }

    public int getForumID() {
        return forumID;
    }

    public String getTitle() {
        return title;
    }
}
