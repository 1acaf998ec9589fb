/*
 * Loads a paged game list for one category, or for the new-games view, along with the tag,
 * subtype-tab and size options that arrive in the same response. Setters choose the category, tag,
 * subtype, size and the newGame switch, and buildRequestParams turns them into query parameters
 * asking for 20 games per page from the current start key. parseResponseData appends every array
 * to its list, records which subtype tab the server marks as selected, and keeps kind_name when
 * present. clearAllData empties the lists and the name.
 */
package com.m4399.gamecenter.plugin.main.home.provider;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;
import com.m4399.gamecenter.plugin.main.models.home.CategoryGameSizeModel;
import com.m4399.gamecenter.plugin.main.models.home.CategoryTagModel;
import com.m4399.gamecenter.plugin.main.models.home.TabModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryGameListProvider extends NetworkDataProvider implements IPageDataProvider {

    private ArrayList<GameModel> gameList = new ArrayList<>();
    private ArrayList<CategoryTagModel> tagList = new ArrayList<>();
    private ArrayList<TabModel> tabList = new ArrayList<>();
    private ArrayList<CategoryGameSizeModel> sizeList = new ArrayList<>();

    private String kindName;

    private int categoryId;
    private int tagId;
    private String subtype;
    private String gameSize;
    /**
     * Index in tabList of the tab the server marks as selected. clearAllData does not reset it, so
     * it keeps its last value when a response marks no tab.
     */
    private int defaultTabIndex;
    /**
     * When true, requests send newAll instead of the category id.
     */
    private boolean newGame;

    public void setNewGame(boolean newGame) {
        this.newGame = newGame;
    }

    public String getKindName() {
        return kindName;
    }

    public ArrayList<GameModel> getGameList() {
        return gameList;
    }

    public List<CategoryTagModel> getTagList() {
        return tagList;
    }

    public List<TabModel> getTabList() {
        return tabList;
    }

    public List<CategoryGameSizeModel> getSizeList() {
        return sizeList;
    }

    public int getDefaultTabIndex() {
        return defaultTabIndex;
    }

    @Override
    protected void parseResponseData(JSONObject jsonData) {
        if(jsonData != null){
            JSONArray jsonArray = JSONUtils.getJSONArray("data", jsonData);
            JSONObject jsonObject;
            GameModel gameModel;
            // Games append across pages. The tag, tab and size arrays are appended the same way,
            // so each page's entries are added to those already held until a clear.
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = JSONUtils.getJSONObject(i, jsonArray);
                gameModel = new GameModel();
                gameModel.parse(jsonObject);
                gameList.add(gameModel);
            }

            JSONArray tagsArray = JSONUtils.getJSONArray("tags", jsonData);
            for (int i = 0; i < tagsArray.length(); i++) {
                jsonObject = JSONUtils.getJSONObject(i, tagsArray);
                CategoryTagModel gameTagModel = new CategoryTagModel();
                gameTagModel.parse(jsonObject);
                tagList.add(gameTagModel);
            }

            JSONArray tabArray = JSONUtils.getJSONArray("subtypes", jsonData);
            for (int i = 0; i < tabArray.length(); i++) {
                jsonObject = JSONUtils.getJSONObject(i, tabArray);
                TabModel tabModel = new TabModel();
                tabModel.parse(jsonObject);
                // The last flagged tab wins: with three tabs where the second and third are
                // flagged, defaultTabIndex ends at 2.
                if(tabModel.isTabSelected()){
                    defaultTabIndex = i;
                }
                tabList.add(tabModel);
            }

            JSONArray sizeArray = JSONUtils.getJSONArray("sizeOptions", jsonData);
            for (int i = 0; i < sizeArray.length(); i++) {
                jsonObject = JSONUtils.getJSONObject(i, sizeArray);
                CategoryGameSizeModel sizeModel = new CategoryGameSizeModel();
                sizeModel.parse(jsonObject);
                sizeList.add(sizeModel);
            }

            // Checked with has, so a response without kind_name keeps the current name instead of
            // overwriting it.
            if(jsonData.has("kind_name")){
                kindName = JSONUtils.getString("kind_name", jsonData);
            }
        }

    }

    @Override
    protected void clearAllData() {
        gameList.clear();
        tabList.clear();
        tagList.clear();
        sizeList.clear();

        kindName = null;
    }

    @Override
    protected void buildRequestParams(String loadUrl, ArrayMap<String, Object> requestParams) {
        // newAll and kid are never sent together; newGame decides which one goes out.
        if(newGame) {
            requestParams.put("newAll", "1");
        } else {
            requestParams.put("kid", categoryId);
        }
        requestParams.put("tagId", tagId);
        requestParams.put("startKey", getStartKey());
        requestParams.put("n", 20);
        // A null or empty subtype or size is left out of the request entirely.
        if (!TextUtils.isEmpty(subtype)) {
            requestParams.put("subtype", subtype);
        }
        if (!TextUtils.isEmpty(gameSize)) {
            requestParams.put("size", gameSize);
        }
    }

    @Override
    public boolean isEmpty() {
        return gameList.isEmpty();
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public void setGameSize(String gameSize) {
        this.gameSize = gameSize;
    }

    @Override
    public void loadData(ILoadPageEventListener loadPageEventListener) {
        super.loadData("app/android/v4.0/game-list.html", 1, loadPageEventListener);
    }

    @Override
    protected int getApiType() {
        return 1;
    }

    public void reset() {
        // Calls init only, unlike AppRecommendProvider.reset, which calls clearAllData itself
        // first.
        this.init();
    }
}
