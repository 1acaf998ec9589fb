/*
 * Fetches the details of one gift. setGiftId supplies the id added in buildSignRequestParams, and
 * each response is parsed into a single detail model that is created once and reused. Emptiness
 * and clearing both defer to that model.
 */
package com.m4399.gamecenter.plugin.main.providers.gift;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.gamecenter.plugin.main.models.gift.GiftDetailModel;

import org.json.JSONObject;

/**
 * 请求礼包详情
 */
public class GiftInfoProvider extends SignedGiftProvider implements IPageDataProvider {

    private GiftDetailModel giftInfo;
    private int giftId;

    public GiftInfoProvider() {
        giftInfo = new GiftDetailModel();
    }

    @Override
    protected int getApiType() {
        return 3;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        if (jsonObject != null) {
            // A null response leaves the model as it was.
            giftInfo.parse(jsonObject);
        }
    }

    @Override
    protected void clearAllData() {
        giftInfo.clear();
    }

    public GiftDetailModel getGiftInfo() {
        return giftInfo;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    @Override
    protected void buildSignRequestParams(String hostUrl, ArrayMap<String, String> requestParams) {
        super.buildSignRequestParams(hostUrl, requestParams);
        // The id is sent as text, so it is "0" when setGiftId was never called.
        requestParams.put("id", giftId + "");
    }

    @Override
    public boolean isEmpty() {
        return giftInfo.isEmpty();
    }

    @Override
    public void loadData(ILoadPageEventListener iLoadPageEventListener) {
        String giftInfoUrl = "android/box/v4.0/libao-info.html";
        super.loadData(giftInfoUrl, 1, iLoadPageEventListener);
    }
}
