/*
 * Loads the threads posted by one forum user, page by page, into a list of UserPostModel. setPtUid
 * picks the user. Each request sends that id and the inherited start key. Each response's "data"
 * array is parsed entry by entry and appended to the list. reloadData tells the base class a
 * reload is starting and then loads again.
 */
package com.m4399.gamecenter.plugin.main.account;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.user.UserPostModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserPostListProvider extends NetworkDataProvider implements IPageDataProvider {

    private List<UserPostModel> postList = new ArrayList<>();
    private String ptUid;

    public List<UserPostModel> getPostList() {
        return postList;
    }

    public void setPtUid(String ptUid) {
        this.ptUid = ptUid;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        // Each element is parsed by UserPostModel itself and appended, so pages accumulate until
        // clearAllData runs.
        JSONArray jsonArray = JSONUtils.getJSONArray("data", jsonObject);
        for(int i = 0; i < jsonArray.length(); i++) {
            JSONObject subJsonObject = JSONUtils.getJSONObject(i, jsonArray);
            UserPostModel model = new UserPostModel();
            model.parse(subJsonObject);

            postList.add(model);
        }
    }

    @Override
    public void reloadData(ILoadPageEventListener loadPageEventListener) {
        // Marks the start of a reload in the base class before the request goes out through the
        // normal loadData path.
        super.notifyBeginReloading();
        loadData(loadPageEventListener);
    }

    @Override
    protected void clearAllData() {
        postList.clear();
    }

    @Override
    public boolean isEmpty() {
        return postList.size() == 0;
    }

    @Override
    protected void buildRequestParams(String url, ArrayMap params) {
        params.put("ptUid", ptUid);
        // No page size is sent here, unlike the photo list; only the user id and start key.
        params.put("startKey", getStartKey());
    }

    @Override
    public void loadData(ILoadPageEventListener loadPageEventListener) {
        loadData("app/forums/android/v2.3/thread-mine.html", 1, loadPageEventListener);
    }
}
