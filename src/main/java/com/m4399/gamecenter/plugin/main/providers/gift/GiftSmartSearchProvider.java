/*
 * Fetches name suggestions for a partial keyword and keeps them as plain strings, one per element
 * of the response's "list" array. Each response replaces the previous suggestions.
 */
package com.m4399.gamecenter.plugin.main.providers.gift;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.utils.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftSmartSearchProvider extends SignedGiftProvider implements IPageDataProvider {

    /**
     * Starts as an empty string, so "word" has a value even before setKeyWord is called.
     */
    private String keyWord = "";
    private ArrayList<String> smartNames = new ArrayList<>();

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getKeyWord() {
        return keyWord;
    }

    protected int getApiType() {
        return 3;
    }

    protected void parseResponseData(JSONObject jsonObject) {
        // Clearing here, not in clearAllData, is what keeps old suggestions from mixing with new
        // ones.
        smartNames.clear();
        JSONArray array = JSONUtils.getJSONArray("list", jsonObject);
        int size = array.length();
        for (int i = 0; i < size; i++) {
            JSONObject object = JSONUtils.getJSONObject(i, array);
            String name = JSONUtils.getString("name", object);
            smartNames.add(name);
        }
    }

    public ArrayList<String> getGiftSmartNames() {
        return smartNames;
    }

    @Override
    protected void buildRequestParams(String url,ArrayMap params) {
        super.buildRequestParams(url,params);

    }


    @Override
    protected void buildSignRequestParams(String url, ArrayMap<String, String> params) {
        super.buildSignRequestParams(url, params);
        // Sent on every request, so an empty keyword goes out as an empty value.
        params.put("word",keyWord);
    }

    @Override
    public boolean isEmpty() {
        // Returns false whatever was parsed, so the provider never reports itself empty.
        return false;
    }

    public void clearAllData() {

    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("android/box/v3.1/libao-smartSearch.html",2,listener);
    }

}
