/*
 * Loads pages of the user's themes into one list of ShopThemeModel objects, created in the
 * constructor and returned directly by getMyThemes. Each request sends a count of 20 with the
 * inherited start key. Parsed themes are appended, so pages accumulate until clearAllData empties
 * the list. isEmpty mirrors whether that list holds any theme.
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

public class MyThemesProvider extends NetworkDataProvider implements IPageDataProvider {

    /**
     * The list is never reassigned after construction, so a reference from getMyThemes stays
     * current.
     */
    private ArrayList<ShopThemeModel> myThemes = null;

    public MyThemesProvider() {
        myThemes = new ArrayList<ShopThemeModel>();
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject httpResult) {
        JSONArray arrays = JSONUtils.getJSONArray("data", httpResult);
        // The length is read once before the loop, and each array element becomes a new model
        // appended in response order.
        int length = arrays.length();
        for (int i = 0; i < length; i++) {
            JSONObject tmp = JSONUtils.getJSONObject(i, arrays);
            ShopThemeModel model = new ShopThemeModel();
            model.parse(tmp);
            myThemes.add(model);
        }
    }

    @Override
    protected void buildRequestParams(String signCode, ArrayMap params) {
        params.put("n", 20);
        params.put("startKey", getStartKey());
    }

    @Override
    public boolean isEmpty() {
        return myThemes.isEmpty();
    }

    @Override
    protected void clearAllData() {
        myThemes.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener l) {
        super.loadData("app/user/v3.1/theme-list.html", 1, l);
    }


    public ArrayList<ShopThemeModel> getMyThemes() {
        return myThemes;
    }
}
