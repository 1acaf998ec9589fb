/*
 * Loads the hebi exchange list page from three parts of the response. Exchange items come from
 * "data", three update values from the "update" object, and ads from "advert", each item parsed
 * into its own model. The request carries only a token computed from an empty string. Whether the
 * page is empty depends on the exchange items alone, so a response with only ads still counts as
 * empty.
 */
package com.m4399.gamecenter.plugin.main.providers.emoji;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.helpers.AppNativeHelper;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.shop.ShopAdModel;
import com.m4399.gamecenter.plugin.main.models.shop.ShopExchangeModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取商品兑换列表页
 */
public class ShopExchangeListProvider extends NetworkDataProvider implements IPageDataProvider {

    /**
     * Appended to on each parse and emptied by clearAllData, so parsing again without a clear
     * would duplicate items.
     */
    private ArrayList<ShopExchangeModel> exchanges = new ArrayList<>();
    private int headgearUpdateTime;
    private int themeUpdateTime;
    private int emojiUpdateTime;
    /**
     * Kept separate from the exchanges and ignored by isEmpty, so ads alone never make the page
     * non-empty.
     */
    private ArrayList<ShopAdModel> adModels = new ArrayList<>();

    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        JSONArray data = JSONUtils.getJSONArray("data", jsonObject);
        int length = data.length();
        // The length is read once, and each element becomes a new ShopExchangeModel, appended in
        // response order.
        for (int i = 0; i < length; i++) {
            JSONObject exchangeJsonObject = JSONUtils.getJSONObject(i, data);
            ShopExchangeModel shopExchangeModel = new ShopExchangeModel();
            shopExchangeModel.parse(exchangeJsonObject);
            exchanges.add(shopExchangeModel);
        }
        // The update values are replaced on every parse, not accumulated.
        JSONObject updateJsonObject = JSONUtils.getJSONObject("update", jsonObject);
        headgearUpdateTime = JSONUtils.getInt("headgear", updateJsonObject);
        themeUpdateTime = JSONUtils.getInt("theme", updateJsonObject);
        emojiUpdateTime = JSONUtils.getInt("emoticon", updateJsonObject);


        // The ads are parsed after the exchanges into their own list, using the same pattern.
        JSONArray advert = JSONUtils.getJSONArray("advert", jsonObject);
        for (int i = 0; i < advert.length(); i++) {
            JSONObject adJsonObject = JSONUtils.getJSONObject(i, advert);
            ShopAdModel shopAdModel = new ShopAdModel();
            shopAdModel.parse(adJsonObject);
            adModels.add(shopAdModel);
        }
    }

    /**
     * Resets both lists and all three update values, so a reload rebuilds the whole page from the
     * next response.
     */
    protected void clearAllData() {
        exchanges.clear();
        adModels.clear();
        headgearUpdateTime = 0;
        themeUpdateTime = 0;
        emojiUpdateTime = 0;
    }

    protected void buildRequestParams(String url, ArrayMap params) {
        // The only parameter is a token made by getHebiApi from an empty string; no paging key is
        // sent.
        params.put("token", AppNativeHelper.getHebiApi(""));
    }

    @Override
    public boolean isEmpty() {
        // Empty means no exchange items, whatever the ad list holds.
        return exchanges.isEmpty();
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("service/android/v2.0/exchange-list.html", 2, listener);
    }

    public ArrayList<ShopExchangeModel> getExchanges() {
        return exchanges;
    }

    public ArrayList<ShopAdModel> getAdModels() {
        return adModels;
    }

    /**
     * Replaces the list object itself. Later parses append into the list passed in, and
     * clearAllData empties it, so a caller passing its own list shares it with this provider.
     */
    public void setAdModels(ArrayList<ShopAdModel> adModels) {
        this.adModels = adModels;
    }

    public int getHeadgearUpdateTime() {
        return headgearUpdateTime;
    }

    public int getThemeUpdateTime() {
        return themeUpdateTime;
    }

    public int getEmojiUpdateTime() {
        return emojiUpdateTime;
    }
}
