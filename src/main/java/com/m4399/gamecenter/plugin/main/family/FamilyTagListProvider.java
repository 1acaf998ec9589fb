/*
 * Fetches the full list of clan tags from a fixed endpoint and turns each element of the
 * response's "data" array into a tag model. getTags exposes the same list that parsing appends to.
 */
package com.m4399.gamecenter.plugin.main.family;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.family.FamilyTagListModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FamilyTagListProvider extends NetworkDataProvider implements IPageDataProvider {
    /**
     * This list is never reassigned, so callers of getTags see later parses and clears.
     */
    private List<FamilyTagListModel> tags = new ArrayList<>();

    public FamilyTagListProvider() {
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject data) {
        JSONArray array = JSONUtils.getJSONArray("data", data);
        // Models are appended without clearing first, so repeated loads accumulate unless
        // clearAllData runs between them.
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = JSONUtils.getJSONObject(i, array);
            FamilyTagListModel model = new FamilyTagListModel();
            model.parse(item);
            tags.add(model);
        }
    }

    @Override
    protected void buildRequestParams(String url, ArrayMap requestParams) {
    }

    @Override
    public boolean isEmpty() {
        return tags.isEmpty();
    }

    @Override
    protected void clearAllData() {
        tags.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        String url = "user/clan/box/android/v1.0/tag-all.html";
        super.loadData(url, 1, listener);
    }


    public List<FamilyTagListModel> getTags() {
        return tags;
    }
}
