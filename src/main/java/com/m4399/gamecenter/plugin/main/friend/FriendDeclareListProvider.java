/*
 * Fetches the users linked to one declare id from the server, one page at a time. The declare id
 * is fixed by the constructor. Each request sends a page size of 20, the paging start key held by
 * the base class, and that id. Each response's "data" array is parsed into UserFriendModel entries
 * and appended to users. The list is emptied only by clearAllData.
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
 * 根据id获取用户列表
 */
public class FriendDeclareListProvider extends NetworkDataProvider implements IPageDataProvider {
    /**
     * Pages accumulate here in arrival order: each load adds to what earlier loads left until
     * clearAllData empties the list.
     */
    private List<UserFriendModel> users = new ArrayList<>();
    private String declareId;

    public FriendDeclareListProvider(String declareId) {
        this.declareId = declareId;
    }

    @Override
    protected int getApiType() {
        // Unlike most providers here, isEmpty below does not look at users; it returns false even
        // when no user was parsed.
        return 4;
    }

    public List<UserFriendModel> getUsers() {
        return users;
    }

    @Override
    protected void parseResponseData(JSONObject jsonData) {
        JSONArray list = JSONUtils.getJSONArray("data", jsonData);
        int size = list.length();
        // Entries keep the server's order: element i of "data" becomes the next element of users.
        for (int i = 0; i < size; i++) {
            UserFriendModel model = new UserFriendModel();
            model.parse(JSONUtils.getJSONObject(i, list));
            users.add(model);
        }
    }

    @Override
    protected void buildRequestParams(String httpMethod, ArrayMap<String, Object> params) {
        // "n" is the page size. "startKey" comes from the base class's paging state, so the next
        // call continues where the last page ended.
        params.put("n", 20);
        params.put("startKey", getStartKey());
        params.put("id", declareId);
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    protected void clearAllData() {
        users.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener loadPageEventListener) {
        super.loadData("feed/box/android/v3.6/declare-list.html", 1, loadPageEventListener);
    }

}
