/*
 * Loads one headgear's shop info for the id given to setHeadgearId. The response is parsed into a
 * ShopHeadgearModel owned by this provider, and the "shareTpl" object is kept for sharing.
 * Emptiness is judged from the parsed model's id, so the provider counts as empty until a response
 * yields a positive id. clearAllData clears the model but not the stored id or the share object,
 * so a reload reuses the same id.
 */
package com.m4399.gamecenter.plugin.main.providers.emoji;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.shop.ShopHeadgearModel;

import org.json.JSONObject;

public class HeadgearInfoProvider extends NetworkDataProvider implements IPageDataProvider {
    private ShopHeadgearModel shopHeadgearModel;
    private JSONObject shareJsonObject;
    private int headgearId;

    public HeadgearInfoProvider() {
        shopHeadgearModel = new ShopHeadgearModel();
    }

    public JSONObject getShareJsonObject() {
        return shareJsonObject;
    }

    public ShopHeadgearModel getShopHeadgearModel() {
        return shopHeadgearModel;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject httpResult) {
        shopHeadgearModel.parse(httpResult);
        // The share object is replaced on every parse, so it reflects only the latest response.
        shareJsonObject = JSONUtils.getJSONObject("shareTpl", httpResult);
    }

    @Override
    protected void buildRequestParams(String signCode, ArrayMap params) {
        params.put("id", headgearId);
    }

    @Override
    public boolean isEmpty() {
        return shopHeadgearModel.getId() <= 0;
    }

    @Override
    protected void clearAllData() {
        shopHeadgearModel.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener l) {
        super.loadData("app/user/v3.0/headgear-info.html", 2, l);
    }


    public void setHeadgearId(int headgearId) {
        this.headgearId = headgearId;
    }
}
