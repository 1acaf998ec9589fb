/*
 * Fetches one headgear's detail by id and parses the response into a single ShopHeadgearFileModel.
 * The model is created in the constructor, and callers read it through getIconFrameFileModel after
 * loading. The id is fixed at construction and sent as the "id" request parameter. isEmpty depends
 * only on that id, not on the parsed model, so it also reports empty after clearAllData zeroes the
 * id.
 */
package com.m4399.gamecenter.plugin.main.providers.emoji;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.gamecenter.plugin.main.models.shop.ShopHeadgearFileModel;

import org.json.JSONObject;

public class HeadgearDetailProvider extends NetworkDataProvider {
    private ShopHeadgearFileModel iconFrameFileModel;
    private int headgearId;

    public ShopHeadgearFileModel getIconFrameFileModel() {
        return iconFrameFileModel;
    }

    public HeadgearDetailProvider(int headgearId) {
        this.headgearId = headgearId;
        iconFrameFileModel = new ShopHeadgearFileModel();
    }

    @Override
    protected int getApiType() {
        return 2;
    }

    @Override
    protected void parseResponseData(JSONObject httpResult) {
        // Each load parses into the same model instance, so a reference taken from
        // getIconFrameFileModel stays valid.
        iconFrameFileModel.parse(httpResult);
    }

    @Override
    protected void buildRequestParams(String signCode, ArrayMap params) {
        params.put("id", String.valueOf(headgearId));
    }

    @Override
    public boolean isEmpty() {
        return headgearId <= 0;
    }

    @Override
    protected void clearAllData() {
        headgearId = 0;
    }

    @Override
    public void loadData(ILoadPageEventListener l) {
        super.loadData("app/user/v3.0/headgear-detail.html", 1, l);
    }

}
