/*
 * Sends one dress-up operation for a goods item, with the item id and the operation type fixed at
 * construction. The only value read back is the integer "expired_time", exposed through
 * getGoodsExpirationTime.
 */
package com.m4399.gamecenter.plugin.main.providers.emoji;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 商品穿戴
 */
public class GoodsDressUpProvider extends NetworkDataProvider implements IPageDataProvider {

    private int goodsExpirationTime;
    private int operation; //操作类型
    private int id;//商品id

    /**
     * @param id        商品id
     * @param operation 操作类型
     */
    public GoodsDressUpProvider(int id, int operation) {
        this.id = id;
        this.operation = operation;
    }

    protected int getApiType() {
        return 4;

    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        // Overwritten on every response and reset to 0 by clearAllData.
        goodsExpirationTime = JSONUtils.getInt("expired_time", jsonObject);
    }

    protected void buildRequestParams(String url, ArrayMap params) {
        // Both values are sent every time, including 0, because the constructor is the only place
        // they are set.
        params.put("id", id);
        params.put("op", operation);
    }

    protected boolean isLoginInvalidAlert() {
        return false;
    }

    public int getGoodsExpirationTime() {
        return goodsExpirationTime;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    protected void clearAllData() {
        goodsExpirationTime = 0;
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        // Uses mode 2 on loadData, unlike the read-only detail providers in this package, which
        // use mode 1.
        super.loadData("app/user/v3.0/user-goodsDressUp.html", 2, listener);
    }
}
