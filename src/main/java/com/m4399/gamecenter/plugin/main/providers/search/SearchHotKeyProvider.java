/*
 * Loads the search page's hot keywords and suggested words from one response. Each "hotWords"
 * entry becomes a SearchHotKeyModel, and each "searchSuggestWords" entry contributes its "word"
 * string. The getters hand out both lists directly; the lists count toward isEmpty together and
 * are cleared together.
 */
package com.m4399.gamecenter.plugin.main.providers.search;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.search.SearchHotKeyModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchHotKeyProvider extends NetworkDataProvider implements IPageDataProvider {

    private ArrayList<SearchHotKeyModel> searchHotKeys = new ArrayList<SearchHotKeyModel>();
    private ArrayList<String> suggestWords = new ArrayList<String>();

    public ArrayList<SearchHotKeyModel> getSearchHotKeys() {
        return searchHotKeys;
    }

    public ArrayList<String> getSuggestWords() {
        return suggestWords;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        // A null response adds nothing and leaves both lists as they were.
        if (jsonObject != null) {

            JSONArray jsonArray = JSONUtils.getJSONArray("hotWords", jsonObject);
            for (int index = 0; index < jsonArray.length(); index++) {
                JSONObject obj = JSONUtils.getJSONObject(index, jsonArray);
                SearchHotKeyModel model = new SearchHotKeyModel();
                model.parse(obj);
                searchHotKeys.add(model);
            }

            JSONArray words = JSONUtils.getJSONArray("searchSuggestWords", jsonObject);
            for (int index = 0; index < words.length(); index++) {
                JSONObject obj = JSONUtils.getJSONObject(index, words);
                String word = JSONUtils.getString("word", obj);
                suggestWords.add(word);
            }
        }
    }

    @Override
    protected void buildRequestParams(String urlPath, ArrayMap params) {
        // Sets the inherited neverReadCache flag each time parameters are built; no parameters are
        // added.
        neverReadCache = true;
    }

    @Override
    public boolean isEmpty() {
        // Reports empty only when both lists are empty, so a response with only suggested words
        // still counts as data.
        return searchHotKeys.isEmpty() && suggestWords.isEmpty();
    }

    @Override
    protected void clearAllData() {
        // Both lists are emptied together, so neither keeps entries from an earlier load.
        searchHotKeys.clear();
        suggestWords.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("app/android/v2.1.1/game-hotwords.html", 1, listener);
    }

    @Override
    protected int getApiType() {
        return 2;
    }
}
