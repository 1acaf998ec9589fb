/*
 * Reports one feed entry by sending its id as "feed_id"; nothing from the reply is kept. isEmpty
 * tracks only whether a feed id is set, so it turns true again once clearAllData nulls the id.
 */
package com.m4399.gamecenter.plugin.main.zone;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;

import org.json.JSONObject;

/**
 * 有关动态的举报的Provider
 */
public class ZoneDeclareProvider extends NetworkDataProvider {

    /**实际请求的数据id*/
    private String  zoneId;

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
    }

    @Override
    protected void buildRequestParams(String url, ArrayMap<String,Object> params) {
        // setZoneId has to be called first; otherwise "feed_id" holds null.
        params.put("feed_id", zoneId);
    }

    @Override
    public boolean isEmpty() {
        return zoneId == null;
    }

    @Override
    protected void clearAllData() {
        zoneId = null;
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("feed/box/android/v1.0/declare.html", 2, listener);
    }
}
