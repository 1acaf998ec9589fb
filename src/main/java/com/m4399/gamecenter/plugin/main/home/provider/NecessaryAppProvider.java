/*
 * Loads the necessary-apps page: a carousel of gallery images plus categories of recommended apps.
 * Each category with at least four entries becomes one item with its title, category id, total and
 * an app list. In that list, apps that are not installed come first, installed apps follow, and
 * the list is cut to the category's show_num. The gallery is cleared on every parse, while
 * categories are appended.
 */
package com.m4399.gamecenter.plugin.main.home.provider;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.helpers.ApkInstallHelper;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.home.NecessaryAppItemModel;
import com.m4399.gamecenter.plugin.main.models.home.NecessaryAppModel;
import com.m4399.gamecenter.plugin.main.models.tags.GalleryModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NecessaryAppProvider extends NetworkDataProvider implements IPageDataProvider {

    private ArrayList<GalleryModel> galleryList = new ArrayList<GalleryModel>();
    private List<NecessaryAppItemModel> necessaryAppList = new ArrayList<NecessaryAppItemModel>();

    public List<NecessaryAppItemModel> getData() {
        return necessaryAppList;
    }

    @Override
    protected int getApiType() {
        return 1;
    }

    @Override
    protected void parseResponseData(JSONObject jsonData) {
        // Only the gallery is cleared here. necessaryAppList keeps earlier categories until
        // clearAllData runs.
        galleryList.clear();
        JSONArray aJSONArray = JSONUtils.getJSONArray("carousel",jsonData);
        for(int i = 0,len = aJSONArray.length(); i<len;i++){
            JSONObject temp = JSONUtils.getJSONObject(i,aJSONArray);
            GalleryModel pic = new GalleryModel();
            pic.parse(temp);
            galleryList.add(pic);
        }
        JSONArray array = JSONUtils.getJSONArray("necessary", jsonData);
        for (int i = 0; i < array.length(); i++) {
            JSONObject dataCategory = JSONUtils.getJSONObject(i, array);
            JSONArray listJSONAry = JSONUtils.getJSONArray("data", dataCategory);
            // The four-entry minimum counts raw entries, before installed apps are reordered.
            if (listJSONAry.length() >= 4) {
                NecessaryAppItemModel necessaryAppItemModel = new NecessaryAppItemModel();
                necessaryAppItemModel.setTitle(JSONUtils.getString("title", dataCategory));
                necessaryAppItemModel.setTypeId(JSONUtils.getInt("category", dataCategory));
                necessaryAppItemModel.setCount(JSONUtils.getInt("total", dataCategory));
                List<NecessaryAppModel> necessaryAppArray = new ArrayList<NecessaryAppModel>();
                List<NecessaryAppModel> tmpArray = new ArrayList<NecessaryAppModel>();
                for (int j = 0; j < listJSONAry.length(); j++) {
                    JSONObject necessaryAppJson = JSONUtils.getJSONObject(j, listJSONAry);
                    NecessaryAppModel necessaryAppModel = new NecessaryAppModel();
                    necessaryAppModel.parse(necessaryAppJson);
                    // Installed apps are moved behind the rest. Example: A (installed), B, C
                    // (installed), D becomes B, D, A, C.
                    if (ApkInstallHelper.checkInstalled(necessaryAppModel.getPackageName())) {
                        tmpArray.add(necessaryAppModel);
                    } else {
                        necessaryAppArray.add(necessaryAppModel);
                    }
                }
                if(!tmpArray.isEmpty()){
                    necessaryAppArray.addAll(tmpArray);
                }
                int showNum = JSONUtils.getInt("show_num",dataCategory);
                // Truncation happens after reordering, so installed apps are cut first. With
                // show_num 3, the example keeps B, D, A. subList returns a view backed by the full
                // list.
                if(necessaryAppArray.size()>showNum){
                    necessaryAppArray = necessaryAppArray.subList(0, showNum);
                }
                necessaryAppItemModel.setNecessaryAppList(necessaryAppArray);
                this.necessaryAppList.add(necessaryAppItemModel);
            }
        }
    }

    @Override
    protected void buildRequestParams(String key, ArrayMap params) {
        // Only the framework's start key is sent.
        params.put("startKey", getStartKey());
    }

    @Override
    public boolean isEmpty() {
        // Counts as empty only when both categories and gallery are empty.
        return necessaryAppList.isEmpty() && galleryList.isEmpty();
    }

    @Override
    public void clearAllData() {
        necessaryAppList.clear();
        galleryList.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("app/android/v4.0/appRecommend-necessary.html", 1, listener);
    }

    public ArrayList<GalleryModel> getGallarys() {
        return galleryList;
    }

}
