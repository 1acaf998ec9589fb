/*
 * Entry card data for the gift center. parse reads the "giftGames" object, keeps its "num" count
 * and collects the "icopath" of at most the first three games in its "list". isEmpty depends only
 * on that count, and clear empties both the count and the icon list.
 */
package com.m4399.gamecenter.plugin.main.models.gift;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 礼包中心入口 model
 */
public class GiftCenterEntryModel extends ServerModel {

    /**
     * Cap on the icons kept: a list of five games yields three icons, and a list of two yields
     * two.
     */
    private static final int MAX_ICON_LENGTH = 3;
    private ArrayList<String> mGameIcons = new ArrayList<>();
    private int mAddSize = 0;

    public ArrayList<String> getGameIcons() {
        return mGameIcons;
    }

    public int getAddSize() {
        return mAddSize;
    }

    /**
     * Icons are appended, so calling parse again without clear adds them to the earlier list.
     */
    public void parse(JSONObject jsonObject) {
        JSONObject dataJson = JSONUtils.getJSONObject("giftGames", jsonObject);
        JSONArray jsonArray = JSONUtils.getJSONArray("list", dataJson);
        mAddSize = JSONUtils.getInt("num", dataJson);
        int size = jsonArray.length() > MAX_ICON_LENGTH ? MAX_ICON_LENGTH : jsonArray.length();
        for (int i = 0; i < size; i++) {
            String icon = JSONUtils.getString("icopath", JSONUtils.getJSONObject(i, jsonArray));
            mGameIcons.add(icon);
        }
    }

    public boolean isEmpty() {
        return mAddSize == 0;
    }

    @Override
    public void clear() {
        mAddSize = 0;
        mGameIcons.clear();
    }
}
