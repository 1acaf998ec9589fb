/*
 * Loads the recommended-apps page. It keeps apps from "data" only when they are not installed on
 * the device, and reads the "gallary" entries into the rotating picture list. Both lists are
 * appended on each parse and emptied only by clearAllData. Requests ask for pages of 20 from the
 * framework's start key.
 */
package com.m4399.gamecenter.plugin.main.home.provider;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.helpers.ApkInstallHelper;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.home.RecommendAppModel;
import com.m4399.gamecenter.plugin.main.models.home.RecommendAppShufflingPicModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendAppProvider extends NetworkDataProvider implements IPageDataProvider{

    private List<RecommendAppModel> recommendAppList = new ArrayList<RecommendAppModel>();
    private List<RecommendAppShufflingPicModel> shufflingPicList = new ArrayList<RecommendAppShufflingPicModel>();

    public List<RecommendAppShufflingPicModel> getShufflingPicModelList(){
        return shufflingPicList;
    }

    public List<RecommendAppModel> getRecommendAppList(){
        return recommendAppList;
    }

    @Override
    protected int getApiType() {
        return 1;
    }

    @Override
    protected void parseResponseData(JSONObject jsonData) {
        // A null response leaves both lists unchanged.
        if (jsonData != null) {
            JSONArray array = JSONUtils.getJSONArray("data", jsonData);
            for (int i = 0; i < array.length(); i++) {
                JSONObject recommendAppJson = JSONUtils.getJSONObject(i, array);
                RecommendAppModel recommendAppModel = new RecommendAppModel();
                recommendAppModel.parse(recommendAppJson);
                // Installed apps are dropped entirely rather than moved to the end.
                if (!ApkInstallHelper.checkInstalled(recommendAppModel.getPackageName())) {
                    recommendAppList.add(recommendAppModel);
                }
            }
            // This local array hides the field of the same name, so the field is reached through
            // this.
            JSONArray shufflingPicList = JSONUtils.getJSONArray("gallary", jsonData);
            for (int i = 0; i < shufflingPicList.length(); i++) {
                JSONObject shufflingPicJson = JSONUtils.getJSONObject(i, shufflingPicList);
                RecommendAppShufflingPicModel shufflingPicModel = new RecommendAppShufflingPicModel();
                shufflingPicModel.parse(shufflingPicJson);
                this.shufflingPicList.add(shufflingPicModel);
            }
        }

    }

    @Override
    public boolean isEmpty() {
        // Counts as empty only when both apps and pictures are empty, for example when every app
        // is installed and there is no gallery.
        return recommendAppList.isEmpty() && shufflingPicList.isEmpty();
    }

    @Override
    public void clearAllData() {
        recommendAppList.clear();
        shufflingPicList.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("app/android/v4.0/appRecommend-recommend.html", 1, listener);
    }

    @Override
    protected void buildRequestParams(String key, ArrayMap params) {
        params.put("n", 20);
        params.put("startKey", getStartKey());
    }
}
