/*
 * Loads the hobby tags a user can choose from. No request parameters are sent. Each element of the
 * response's tags array becomes a HobbyModel appended to tagArray, and callers read that list
 * through getTagArray.
 */
package com.m4399.gamecenter.plugin.main.providers.user;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.user.HobbyModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 可选的兴趣标签
 */
public class HobbyTagsDataProvider extends NetworkDataProvider {
    private ArrayList<HobbyModel> tagArray = new ArrayList<>();

    public ArrayList<HobbyModel> getTagArray() {
        // Returns the provider's own list rather than a copy, so changes the caller makes alter
        // this provider's data.
        return tagArray;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void buildRequestParams(String baseUrl, ArrayMap params) {
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        // tagArray is emptied only in clearAllData. Parsing adds to whatever the list already
        // holds.
        JSONArray tags = JSONUtils.getJSONArray("tags", jsonObject);
        for (int i = 0; i < tags.length(); i++) {
            HobbyModel model = new HobbyModel();
            model.parse(JSONUtils.getJSONObject(i, tags));
            tagArray.add(model);
        }
    }

    @Override
    public boolean isEmpty() {
        return tagArray.isEmpty();
    }

    @Override
    protected void clearAllData() {
        tagArray.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("app/android/v2.1.0/user-hobbyTags.html", 1, listener);
    }
}
