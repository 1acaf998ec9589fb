/*
 * Loads pages of headgear groups, appending each parsed ShopHeadgearGroupModel to one list. It
 * also records three update timestamps, for headgear, themes and emoticons, from the response's
 * "update" object. Each request sends a count of 20 as "n" and the inherited start key. Successive
 * loads add pages to the same list until clearAllData empties it and zeroes the timestamps.
 * isEmpty is true only while the list has no groups.
 */
package com.m4399.gamecenter.plugin.main.providers.emoji;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.shop.ShopHeadgearGroupModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HeadgearListProvider extends NetworkDataProvider implements IPageDataProvider {
    /**
     * getGroupModelArrayList returns this list directly, so callers see later appends and clears
     * on the same object.
     */
    private ArrayList<ShopHeadgearGroupModel> headgearGroups = new ArrayList<>();

    private int emojiUpdateTime;
    private int headgearUpdateTime;
    private int themeUpdateTime;


    public ArrayList<ShopHeadgearGroupModel> getGroupModelArrayList() {
        return headgearGroups;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject httpResult) {
        JSONArray headgearArray = JSONUtils.getJSONArray("data", httpResult);
        // Groups are appended rather than replaced, so each page follows the earlier ones. For
        // example, a list of 3 groups plus a page of 20 gives 23.
        for (int i = 0; i < headgearArray.length(); i++) {
            JSONObject headgearJson = JSONUtils.getJSONObject(i, headgearArray);
            ShopHeadgearGroupModel headgearGroupModel = new ShopHeadgearGroupModel();
            headgearGroupModel.parse(headgearJson);
            headgearGroups.add(headgearGroupModel);
        }
        JSONObject updateTimeJson = JSONUtils.getJSONObject("update", httpResult);
        // Each timestamp is overwritten with the newest page's value rather than accumulated.
        headgearUpdateTime = JSONUtils.getInt("headgear", updateTimeJson);
        themeUpdateTime = JSONUtils.getInt("theme", updateTimeJson);
        emojiUpdateTime = JSONUtils.getInt("emoticon", updateTimeJson);
    }

    @Override
    protected void buildRequestParams(String signCode, ArrayMap params) {
        params.put("n", 20);
        params.put("startKey", getStartKey());
    }

    @Override
    public boolean isEmpty() {
        return headgearGroups.size() <= 0;
    }

    @Override
    protected void clearAllData() {
        headgearGroups.clear();
        headgearUpdateTime = 0;
        themeUpdateTime = 0;
        emojiUpdateTime = 0;
    }

    @Override
    public void loadData(ILoadPageEventListener l) {
        super.loadData("app/user/v3.0/headgear-list.html", 1, l);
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
