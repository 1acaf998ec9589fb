/*
 * Loads the game category page: category entries from data, recommended tags from links and ads
 * from adList. Each request asks for 20 items from the current start key, and each response
 * appends to the three lists. clearAllData empties all three lists, but isEmpty judges only
 * categories and tags.
 */
package com.m4399.gamecenter.plugin.main.home.provider;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.home.CategoryAdModel;
import com.m4399.gamecenter.plugin.main.models.home.CategoryModel;
import com.m4399.gamecenter.plugin.main.models.home.CircleTagModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryListProvider extends NetworkDataProvider implements IPageDataProvider {

    private List<CategoryModel> categoryList = new ArrayList<>();
    private List<CircleTagModel> recommendTagList = new ArrayList<>();
    private List<CategoryAdModel> adList = new ArrayList<>();

    /**
     * Returns the live list, so callers see the items that later pages append.
     */
    public List<CategoryModel> getCategoryList() {
        return categoryList;
    }

    public List<CircleTagModel> getRecommendTagList() {
        return recommendTagList;
    }

    public List<CategoryAdModel> getAdList() {
        return adList;
    }

    @Override
    protected int getApiType() {
        return 1;
    }

    @Override
    protected void parseResponseData(JSONObject jsonData) {
        if(jsonData != null){
            // All three arrays are handled the same way: a new model per JSON object, parsed and
            // appended in server order.
            JSONArray jsonArray = JSONUtils.getJSONArray("data", jsonData);
            JSONObject jsonObject;
            CategoryModel categoryModel;
            for (int i = 0; i < jsonArray.length(); i++) {
                jsonObject = JSONUtils.getJSONObject(i, jsonArray);
                categoryModel = new CategoryModel();
                categoryModel.parse(jsonObject);
                categoryList.add(categoryModel);
            }

            // Objects under the links key become CircleTagModel entries in recommendTagList, which
            // getRecommendTagList exposes.
            JSONArray linksArray = JSONUtils.getJSONArray("links", jsonData);
            for (int i = 0; i < linksArray.length(); i++) {
                jsonObject = JSONUtils.getJSONObject(i, linksArray);
                CircleTagModel linkModel = new CircleTagModel();
                linkModel.parse(jsonObject);
                recommendTagList.add(linkModel);
            }

            JSONArray adListJSONArray = JSONUtils.getJSONArray("adList", jsonData);
            for (int i = 0; i < adListJSONArray.length(); i++) {
                jsonObject = JSONUtils.getJSONObject(i, adListJSONArray);
                CategoryAdModel adModel = new CategoryAdModel();
                adModel.parse(jsonObject);
                adList.add(adModel);
            }
        }
    }

    @Override
    protected void buildRequestParams(String loadUrl, ArrayMap<String, Object> requestParams) {
        requestParams.put("n", 20);
        requestParams.put("startKey", getStartKey());
    }

    @Override
    public boolean isEmpty() {
        // Ads are ignored here: a page holding only adList entries, say 2 ads with no categories
        // or links, still reports empty.
        return categoryList.isEmpty() && recommendTagList.isEmpty();
    }

    @Override
    protected void clearAllData() {
        categoryList.clear();
        recommendTagList.clear();
        // All three lists are cleared together, so a reload does not mix new items with those from
        // earlier pages.
        adList.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener loadPageEventListener) {
        super.loadData("app/android/v3.3/game-category.html", 1, loadPageEventListener);
    }
}
