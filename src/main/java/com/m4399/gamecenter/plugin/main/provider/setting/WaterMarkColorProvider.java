/*
 * Loads the list of watermark colours from the "list" array of the response, keeping each entry's
 * "value" string in lower case. getColorList, isEmpty and clearAllData all share the same list
 * instance.
 */
package com.m4399.gamecenter.plugin.main.provider.setting;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WaterMarkColorProvider extends NetworkDataProvider implements IPageDataProvider {

    private List<String> colorList = new ArrayList<>();

    public List<String> getColorList() {
        return colorList;
    }

    @Override
    protected int getApiType() {
        return 1;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        JSONArray jsonArray = JSONUtils.getJSONArray("list", jsonObject);
        // New colours are appended after any from an earlier parse until clearAllData empties the
        // list.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj = JSONUtils.getJSONObject(i, jsonArray);
            // Lower-casing makes values that differ only in letter case equal; for example,
            // "#FFAA00" is stored as "#ffaa00".
            String color = JSONUtils.getString("value", obj).toLowerCase();
            colorList.add(color);
        }
    }

    @Override
    protected void buildRequestParams(String s, ArrayMap arrayMap) {

    }

    @Override
    public boolean isEmpty() {
        return colorList.isEmpty();
    }

    @Override
    protected void clearAllData() {
        colorList.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("user/box/android/v1.0/config-waterMark.html", 1, listener);
    }
}
