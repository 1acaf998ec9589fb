/*
 * Loads a user's photo list page by page and collects it as UserPhotoModel entries. setUid picks
 * the user. Each request carries that uid, a page size of 20 and the inherited start key. Each
 * parsed page is appended to photoList, so the list grows across pages until clearAllData empties
 * it.
 */
package com.m4399.gamecenter.plugin.main.account;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.user.UserPhotoModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserPhotoListProvider extends NetworkDataProvider implements IPageDataProvider {

    private String uid;
    /**
     * Shared with callers through getUserPhotoModelList; the same instance is filled and cleared
     * in place.
     */
    private ArrayList<UserPhotoModel> photoList =new ArrayList<>();

    public void setUid(String uid) {
        this.uid = uid;
    }

    public ArrayList<UserPhotoModel> getUserPhotoModelList() {
        return photoList;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        JSONArray jsonArray = JSONUtils.getJSONArray("data", jsonObject);
        // Each entry's "id" and "imgurl" become one model, appended after entries from earlier
        // pages.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = JSONUtils.getJSONObject(i, jsonArray);
            int id = JSONUtils.getInt("id", object);
            String url = JSONUtils.getString("imgurl", object);
            UserPhotoModel model = new UserPhotoModel();
            model.setId(id);
            model.setUrl(url);
            photoList.add(model);
        }
    }

    @Override
    protected void clearAllData() {
        photoList.clear();
    }

    @Override
    public boolean isEmpty() {
        // Empty until a page with at least one entry has been parsed, or again after clearAllData.
        return photoList.isEmpty();
    }

    @Override
    protected void buildRequestParams(String url, ArrayMap params) {
        params.put("uid", uid);
        params.put("n", 20);
        // With 20 per page, fetching two pages can leave up to 40 photos in the list.
        params.put("startKey", getStartKey());
    }

    @Override
    public void loadData(ILoadPageEventListener loadPageEventListener) {
        super.loadData("app/android/v2.1.0/user-photo.html", 1, loadPageEventListener);
    }
}
