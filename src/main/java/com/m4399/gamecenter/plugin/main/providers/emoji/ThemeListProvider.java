/*
 * Loads pages of shop themes into one list created in the constructor. It also reads the headgear,
 * theme and emoticon update timestamps from the response's "update" object. Each request sends a
 * count of 20 with the inherited start key. Themes from each page are appended, while the
 * timestamps are overwritten with the latest values. clearAllData empties the list and zeroes all
 * three timestamps, and isEmpty is true only while the list has no themes.
 */
package com.m4399.gamecenter.plugin.main.providers.emoji;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.shop.ShopThemeModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeListProvider extends NetworkDataProvider implements IPageDataProvider {

    private ArrayList<ShopThemeModel> themes = null;
    private int headgearUpdateTime;
    private int themeUpdateTime;
    private int emojiUpdateTime;

    public ThemeListProvider() {
        themes = new ArrayList<ShopThemeModel>();
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject httpResult) {
        JSONArray arrays = JSONUtils.getJSONArray("data", httpResult);
        int length = arrays.length();
        // Appending keeps earlier pages, so after loads of 20 and 7 themes the list holds 27 in
        // response order.
        for (int i = 0; i < length; i++) {
            JSONObject tmp = JSONUtils.getJSONObject(i, arrays);
            ShopThemeModel model = new ShopThemeModel();
            model.parse(tmp);
            themes.add(model);
        }
        JSONObject updateTimes = JSONUtils.getJSONObject("update", httpResult);
        // The same three keys are read by the headgear list loader, so either screen can pick up
        // all three timestamps.
        headgearUpdateTime = JSONUtils.getInt("headgear", updateTimes);
        themeUpdateTime = JSONUtils.getInt("theme", updateTimes);
        emojiUpdateTime = JSONUtils.getInt("emoticon", updateTimes);
    }

    @Override
    protected void buildRequestParams(String signCode, ArrayMap params) {
        params.put("n", 20);
        params.put("startKey", getStartKey());
    }

    @Override
    public boolean isEmpty() {
        return themes.isEmpty();
    }

    @Override
    protected void clearAllData() {
        themes.clear();
        headgearUpdateTime = 0;
        themeUpdateTime = 0;
        emojiUpdateTime = 0;
    }

    @Override
    public void loadData(ILoadPageEventListener l) {
        super.loadData("app/android/v3.0/shop-themeList.html", 1, l);
    }


    public ArrayList<ShopThemeModel> getThemes() {
        return themes;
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
