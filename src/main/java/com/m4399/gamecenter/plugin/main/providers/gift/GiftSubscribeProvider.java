/*
 * Sends a subscribe or unsubscribe request for one gift. Callers set the gift id and the flag
 * before loadData, and the response body is not parsed.
 */
package com.m4399.gamecenter.plugin.main.providers.gift;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;

import org.json.JSONObject;

public class GiftSubscribeProvider extends SignedGiftProvider implements IPageDataProvider{

    /**
     * Stays 0 if setGiftId is never called, and is sent as a string such as "15".
     */
    private int giftId;
    private boolean subscribe;

    protected int getApiType() {
        return 4;
    }

    protected void parseResponseData(JSONObject jsonObject) {

    }

    @Override
    protected void buildSignRequestParams(String url, ArrayMap<String, String> params) {
        super.buildSignRequestParams(url, params);
        params.put("id",giftId + "");
        // The flag is inverted into "reset": a true subscribe sends "0" and false sends "1".
        params.put("reset",subscribe?"0":"1");
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    protected void clearAllData() {

    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("/android/box/v3.1/libao-subscribe.html", 1,listener);
    }

    public void setSubscribe(boolean subscribe){
        this.subscribe=subscribe;
    }

    public void setGiftId(int giftId){
        this.giftId=giftId;
    }
}
