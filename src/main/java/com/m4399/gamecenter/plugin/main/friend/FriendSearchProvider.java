/*
 * Searches users by nickname, page by page. Call setSearchKey before loadData; the key is sent as
 * "nick", with a page size of 20 and the base class's paging start key. Each response's "data"
 * array is parsed into UserFriendModel entries appended to friendModels. Pages accumulate until
 * clearAllData. isEmpty reports on everything collected so far.
 */
package com.m4399.gamecenter.plugin.main.friend;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.user.UserFriendModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 查询好友列表
 */
public class FriendSearchProvider extends NetworkDataProvider implements IPageDataProvider {
    /**
     * Holds results of all pages loaded since the last clearAllData; a new search key needs a
     * clear first, or old results stay mixed in.
     */
    private List<UserFriendModel> friendModels = new ArrayList<UserFriendModel>();
    private String searchKey;

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public List<UserFriendModel> getFriendModels() {
        return friendModels;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonData) {
        JSONArray friendsJson = JSONUtils.getJSONArray("data", jsonData);
        // The loop reads friendsJson.length() each time; the array is not changed inside the loop,
        // so the bound stays fixed.
        for (int i = 0; i < friendsJson.length(); i++) {
            UserFriendModel userFriendModel = new UserFriendModel();
            userFriendModel.parse(JSONUtils.getJSONObject(i, friendsJson));
            friendModels.add(userFriendModel);
        }
    }

    @Override
    protected void buildRequestParams(String httpMethod, ArrayMap<String, Object> params) {
        // Page size 20; "startKey" moves forward through the base class's paging, so repeated
        // loads for the same key fetch later pages.
        params.put("n", 20);
        params.put("startKey", getStartKey());
        params.put("nick", searchKey);
    }

    @Override
    public boolean isEmpty() {
        return friendModels == null ? true : friendModels.isEmpty();
    }

    @Override
    public void clearAllData() {
        // Unlike the other providers here, this clearAllData is public, so callers can reset the
        // results before a new search.
        if (friendModels != null) {
            friendModels.clear();
        }
    }

    @Override
    public void loadData(ILoadPageEventListener loadPageEventListener) {
        super.loadData("user/sns/box/android/v3.0/user-search.html", 2, loadPageEventListener);
    }
}
