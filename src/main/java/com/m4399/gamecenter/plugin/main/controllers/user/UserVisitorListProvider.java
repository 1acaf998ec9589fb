/*
 * Network provider for a user's visitor list, fetched in pages of 20 for a given uid.
 * buildRequestParams sends the uid, page size and the base class's start key. parseResponseData
 * appends each visitor JSON object as a UserVisitorModel. The list is emptied only by
 * clearAllData.
 */
package com.m4399.gamecenter.plugin.main.controllers.user;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.user.UserVisitorModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 访客列表  DataProvider
 *
 */
public class UserVisitorListProvider extends NetworkDataProvider implements IPageDataProvider {
    private String uid;
    /**
     * Accumulates across pages. Callers get this same list from getVisitorList, not a copy.
     */
    private ArrayList<UserVisitorModel> visitorList = new ArrayList<UserVisitorModel>();

    public void setUid(String uid) {
        this.uid = uid;
    }

    public ArrayList<UserVisitorModel> getVisitorList() {
        return visitorList;
    }

    @Override
    protected int getApiType() {
        return 3;
    }

    @Override
    protected void parseResponseData(JSONObject jsonData) {
        JSONArray visitJsonArray = JSONUtils.getJSONArray("data", jsonData);

        // An empty "data" array adds nothing, and isEmpty then stays true on a first page.
        for (int i = 0; i < visitJsonArray.length(); i++) {
            UserVisitorModel visitorModel = new UserVisitorModel();
            JSONObject singleVisitJson = JSONUtils.getJSONObject(i, visitJsonArray);
            visitorModel.parse(singleVisitJson);
            visitorList.add(visitorModel);
        }
    }

    @Override
    protected void buildRequestParams(String apiUrl, ArrayMap<String, Object> params) {
        params.put("uid", uid);
        // Page size: each request asks for 20 visitors.
        params.put("n", 20);
        // getStartKey comes from the base provider and marks where the next page begins.
        params.put("startKey", getStartKey());
    }

    @Override
    public boolean isEmpty() {
        return visitorList.isEmpty();
    }

    @Override
    protected void clearAllData() {
        // Drops every loaded page.
        if (visitorList != null) {
            visitorList.clear();
        }
    }

    @Override
    public void loadData(ILoadPageEventListener loadPageEventListener) {
        super.loadData("app/android/v2.1.1/friend-visitor.html", 1, loadPageEventListener);
    }
}
