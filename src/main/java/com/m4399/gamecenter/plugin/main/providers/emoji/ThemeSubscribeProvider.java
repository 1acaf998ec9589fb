/*
 * Sends a subscription request for the key set through setKey. When the stored flag is true the
 * request adds action "cancel"; otherwise only the key is sent. Call setKey and setSubscribed
 * before loadData.
 */
package com.m4399.gamecenter.plugin.main.providers.emoji;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class ThemeSubscribeProvider extends NetworkDataProvider {

    private String key;
    private boolean subscribed;

    public ThemeSubscribeProvider() {
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject httpResult) {
        // The response's "subscribe" value replaces the flag, so the next request's action follows
        // the state the server reported.
        this.subscribed = JSONUtils.getBoolean("subscribe", httpResult);
    }

    @Override
    protected void buildRequestParams(String signCode, ArrayMap params) {
        params.put("key", key);
        if (subscribed) {
            params.put("action", "cancel");
        }
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    protected void clearAllData() {
        // Clearing drops the key but keeps the subscribed flag.
        key = null;
    }

    @Override
    public void loadData(ILoadPageEventListener l) {
        super.loadData("/service/exchange-subscribe.html", 1, l);
    }
}
