/*
 * Submits a signed exchange request for a headgear and reads a coin count from the "hebi" field of
 * the response. Callers set the id, the dress-up choice and the share-to-feed choice through the
 * setters before calling loadData. buildSignRequestParams turns the two flags into "1" or "0"
 * strings. isEmpty is true while the id is not positive. clearAllData resets the id and the coin
 * count but leaves both flags as they were.
 */
package com.m4399.gamecenter.plugin.main.providers.emoji;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.SignDataProvider;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class HeadgearExchangeProvider extends SignDataProvider {
    private int headgearId;
    private boolean useNow;
    private boolean shareToFeed;
    private int coinsCount;

    public int getCoinsCount() {
        return coinsCount;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject httpResult) {
        // Each successful parse overwrites the count, and getCoinsCount returns 0 before any load
        // or after clearAllData.
        coinsCount = JSONUtils.getInt("hebi", httpResult);
    }

    @Override
    public boolean isEmpty() {
        return headgearId <= 0;
    }

    @Override
    protected void clearAllData() {
        headgearId = 0;
        coinsCount = 0;
    }

    @Override
    public void loadData(ILoadPageEventListener l) {
        super.loadData("app/user/v3.1/headgear-exchange.html", 2, l);
    }

    @Override
    protected void buildSignRequestParams(String timestamp, ArrayMap<String, String> params) {
        params.put("id", String.valueOf(headgearId));
        params.put("dressUp", useNow ? "1" : "0");
        params.put("shareToFeed", shareToFeed ? "1" : "0");
    }

    public void setHeadgearId(int headgearId) {
        this.headgearId = headgearId;
    }

    public void setIsUseNow(boolean useNow) {
        this.useNow = useNow;
    }

    public void setIsShareToFeed(boolean shareToFeed) {
        this.shareToFeed = shareToFeed;
    }
}
