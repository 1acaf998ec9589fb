/*
 * Loads shop emoji packs page by page, 20 per request starting at the start key. Each "data" entry
 * is appended as a ShopEmojiModel. The three ints in the "update" object are read into fields
 * exposed by getters. The data counts as empty only when no pack has been collected.
 */
package com.m4399.gamecenter.plugin.main.providers.emoji;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.shop.ShopEmojiModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取商店表情列表
 */
public class ShopEmojiListProvider extends NetworkDataProvider implements IPageDataProvider {

    /**
     * Grows with each page parsed and is emptied only by clearAllData, so it holds every page
     * loaded since the last clear.
     */
    private ArrayList<ShopEmojiModel> shopEmojiModelList = new ArrayList<>();
    private int headgearUpdateTime;
    private int themeUpdateTime;
    private int emojiUpdateTime;

    protected int getApiType() {
        return 4;
    }


    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        JSONArray data = JSONUtils.getJSONArray("data", jsonObject);
        // Each array element is parsed into a new model and appended in server order.
        for (int i = 0; i < data.length(); i++) {
            JSONObject shopEmojiIconJsonObject = JSONUtils.getJSONObject(i, data);
            ShopEmojiModel shopEmojiModel = new ShopEmojiModel();
            shopEmojiModel.parse(shopEmojiIconJsonObject);
            shopEmojiModelList.add(shopEmojiModel);
        }

        // The update values are overwritten on every page, so after several pages they hold those
        // of the last response.
        JSONObject updateJsonObject = JSONUtils.getJSONObject("update",jsonObject);
        headgearUpdateTime = JSONUtils.getInt("headgear",updateJsonObject);
        themeUpdateTime = JSONUtils.getInt("theme",updateJsonObject);
        emojiUpdateTime = JSONUtils.getInt("emoticon",updateJsonObject);
    }

    protected void buildRequestParams(String url, ArrayMap params) {
        // The page size is fixed at 20 per request, and startKey comes from the inherited
        // getStartKey.
        int pageSize = 20;
        params.put("n", pageSize);
        params.put("startKey", getStartKey());
    }

    @Override
    public boolean isEmpty() {
        return shopEmojiModelList.isEmpty();
    }

    /**
     * Resets the list and all three update values together, so a fresh load starts from nothing.
     */
    protected void clearAllData() {
        shopEmojiModelList.clear();
        headgearUpdateTime =  0;
        themeUpdateTime =  0;
        emojiUpdateTime =  0;
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("app/android/v3.0/shop-emoticonList.html", 1, listener);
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

    public ArrayList<ShopEmojiModel> getShopEmojiModelList() {
        return shopEmojiModelList;
    }
}
