/*
 * Loads a list of recommended users from a fixed endpoint without sending any request parameters.
 * Each element of the response's "list" array is parsed into a UserRecommendModel and appended to
 * one shared list. getUsers returns that list itself, so callers see later appends and clears.
 * clearAllData and isEmpty both act on that same list.
 */
package com.m4399.gamecenter.plugin.main.friend;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.user.UserRecommendModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserRecommendProvider extends NetworkDataProvider implements IPageDataProvider {

    private List<UserRecommendModel> users = new ArrayList<>();

    public List<UserRecommendModel> getUsers() {
        return users;
    }

    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        // Items are appended, not replaced, so a second parse without clearAllData in between adds
        // the new users after the old ones.
        JSONArray datas = JSONUtils.getJSONArray("list", jsonObject);
        for (int i = 0; i < datas.length(); i++) {
            UserRecommendModel userRecommendModel = new UserRecommendModel();
            userRecommendModel.parse(JSONUtils.getJSONObject(i, datas));
            this.users.add(userRecommendModel);
        }
    }

    /**
     * No parameters are added, so every request to the recommend endpoint is the same, apart from
     * anything the base provider adds.
     */
    protected void buildRequestParams(String url, ArrayMap params) {

    }

    @Override
    public boolean isEmpty() {
        // Empty means no user has been parsed since construction or since the last clearAllData.
        return this.users.isEmpty();
    }

    protected void clearAllData() {
        this.users.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener loadPageListener) {
        // Request type 1, the same as the other list loads here.
        String url = "user/box/android/v1.0/recommend-list.html";
        super.loadData(url, 1, loadPageListener);
    }
}
