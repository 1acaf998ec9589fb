/*
 * Loads one feed entry's detail page into a single ZoneDetailModel that is reused across loads.
 * Callers set the entry id, an optional game id and a follow flag. buildRequestParams sends "n" as
 * 20 together with the paging start key from the base class. isEmpty and clearAllData both
 * delegate to the model.
 */
package com.m4399.gamecenter.plugin.main.zone;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.gamecenter.plugin.main.models.zone.ZoneDetailModel;

import org.json.JSONObject;

/**
 * 动态详情数据Provider
 */
public class ZoneDetailProvider extends NetworkDataProvider implements IPageDataProvider {

    public void setId(String id) {
        this.id = id;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setIsFollow(boolean isFollow) {
        this.isFollow = isFollow;
    }

    private String id;
    private ZoneDetailModel zoneDetailModel = new ZoneDetailModel();
    private String gameId;
    private boolean isFollow;

    public ZoneDetailModel getZoneDetailModel() {
        return zoneDetailModel;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        zoneDetailModel.parse(jsonObject);
    }

    @Override
    protected void buildRequestParams(String url, ArrayMap<String,Object> params) {
        params.put("id", id);
        params.put("n", 20);
        // A null or empty game id is left out rather than sent blank.
        if (!TextUtils.isEmpty(gameId)) {
            params.put("gameId", gameId);
        }
        // The boolean is sent as a number: setIsFollow(true) yields isFollow=1, false yields 0.
        params.put("isFollow", isFollow ? 1 : 0);
        params.put("startKey", getStartKey());
    }

    @Override
    public boolean isEmpty() {
        return zoneDetailModel.isEmpty();
    }

    @Override
    protected void clearAllData() {
        zoneDetailModel.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("app/feed/v3.9/detail.html", 1, listener);
    }
}
