/*
 * Loads the news index: a carousel from the gallary key, top news items from data and ad links
 * from links. Each array is parsed only if its key is present, and every parsed object is appended
 * to its list. Pages of 20 items, requested from the current start key, therefore build up until
 * clearAllData empties all three lists. isEmpty looks only at the carousel and the news list.
 */
package com.m4399.gamecenter.plugin.main.home.provider;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.home.InformationCarouselModel;
import com.m4399.gamecenter.plugin.main.models.home.InformationModel;
import com.m4399.gamecenter.plugin.main.models.information.InfoAdModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InformationIndexProvider extends NetworkDataProvider implements IPageDataProvider {

    /**
     * Filled from the key spelled gallary in the response.
     */
    private List<InformationCarouselModel> galleryList = new ArrayList<>();
    private List<InformationModel> topList = new ArrayList<>();
    private List<InfoAdModel> infoAdList = new ArrayList<>();

    public List<InformationCarouselModel> getGalleryList() {
        return galleryList;
    }

    public List<InfoAdModel> getInfoAdList() {
        return infoAdList;
    }

    public List<InformationModel> getTopList() {
        return topList;
    }

    @Override
    protected void parseResponseData(JSONObject jsonData) {
        if(jsonData != null){
            // The has checks let a page omit any section; a page with only data, for instance,
            // adds to topList and leaves the carousel as it was.
            if(jsonData.has("gallary")){
                JSONArray jsonArray = JSONUtils.getJSONArray("gallary", jsonData);
                JSONObject jsonObject;
                InformationCarouselModel carouselModel;
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = JSONUtils.getJSONObject(i, jsonArray);
                    carouselModel = new InformationCarouselModel();
                    carouselModel.parse(jsonObject);
                    galleryList.add(carouselModel);
                }
            }

            if(jsonData.has("data")){
                JSONArray jsonArray = JSONUtils.getJSONArray("data", jsonData);
                JSONObject jsonObject;
                InformationModel informationModel;
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = JSONUtils.getJSONObject(i, jsonArray);
                    informationModel = new InformationModel();
                    informationModel.parse(jsonObject);
                    topList.add(informationModel);
                }
            }

            // The links array fills infoAdList; there is no separate list for links.
            if(jsonData.has("links")){
                JSONArray infoAdListJSONArray = JSONUtils.getJSONArray("links", jsonData);
                JSONObject jsonObject;
                for (int i = 0; i < infoAdListJSONArray.length(); i++) {
                    jsonObject = JSONUtils.getJSONObject(i, infoAdListJSONArray);
                    InfoAdModel infoAdModel = new InfoAdModel();
                    infoAdModel.parse(jsonObject);
                    infoAdList.add(infoAdModel);
                }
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
        // Ads do not count: with 3 ads and no carousel or news items, the provider still reports
        // empty.
        return galleryList.isEmpty() && topList.isEmpty();
    }

    @Override
    protected void clearAllData() {
        galleryList.clear();
        topList.clear();
        // infoAdList is cleared with the other lists even though isEmpty ignores it, so old ads do
        // not remain after a reload.
        infoAdList.clear();
    }

    @Override
    protected int getApiType() {
        return 1;
    }

    @Override
    public void loadData(ILoadPageEventListener loadPageEventListener) {
        super.loadData("app/android/v3.2/news-index.html", 1, loadPageEventListener);
    }
}
