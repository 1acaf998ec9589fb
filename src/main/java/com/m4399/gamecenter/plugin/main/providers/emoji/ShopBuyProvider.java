/*
 * Buys one shop item, whose id is fixed at construction, with an optional goods type. From the
 * response it reads "num" into hebiCount, and "expired_time" as a long when that key is present.
 */
package com.m4399.gamecenter.plugin.main.providers.emoji;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 商品购买
 */
public class ShopBuyProvider extends NetworkDataProvider implements IPageDataProvider {

    private int goodsId;
    private int hebiCount;
    /**
     * Stays 0 until a response includes "expired_time". clearAllData does not reset it, so a value
     * from an earlier purchase remains.
     */
    private long expireDate = 0;
    private String buyType;

    public ShopBuyProvider(int goodsId) {
        this.goodsId = goodsId;
    }

    public void setBuyType(String buyType) {
        this.buyType = buyType;
    }

    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        hebiCount = JSONUtils.getInt("num", jsonObject);
        if (jsonObject.has("expired_time")) {
            expireDate = JSONUtils.getLong("expired_time", jsonObject);
        }
    }

    protected void buildRequestParams(String url, ArrayMap params) {
        params.put("id", goodsId);
        // The empty check also protects the switch, because switching on a null String throws a
        // NullPointerException.
        if (!TextUtils.isEmpty(buyType)) {
            // Only "emoticon" and "theme" add a type parameter. Any other string sends the id
            // alone, so "theme" sends type=theme and "avatar" sends just the id.
            switch (buyType) {
                case "emoticon":
                    params.put("type", "emoticon");
                    break;
                case "theme":
                    params.put("type", "theme");
                    break;
            }
        }
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    protected void clearAllData() {
        // After this clear, goodsId is 0, and the constructor is the only way to set it again, so
        // this instance would then send id=0.
        goodsId = 0;
        hebiCount = 0;
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("app/android/v3.0/shop-buy.html", 2, listener);
    }

    public int getHebiCount() {
        return hebiCount;
    }

    public long getExpireDate() {
        return expireDate;
    }
}
