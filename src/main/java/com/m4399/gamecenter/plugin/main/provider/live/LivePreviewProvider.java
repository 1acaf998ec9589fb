/*
 * Loads the preview items for a strip on the live screen from one endpoint with no request
 * parameters, appending each parsed item to a list that clearAllData empties.
 */
package com.m4399.gamecenter.plugin.main.provider.live;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.live.LivePreviewModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 正在直播界面牵引条
 */

public class LivePreviewProvider extends NetworkDataProvider implements IPageDataProvider {
    private List<LivePreviewModel> livePreviewList = new ArrayList<>();

    public List<LivePreviewModel> getLivePreviewList() {
        return livePreviewList;
    }

    @Override
    protected int getApiType() {
        return 3;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObjectData) {
        // A response without data adds nothing, and items from earlier loads stay until
        // clearAllData runs.
        if (jsonObjectData.has("data")) {
            JSONArray data = JSONUtils.getJSONArray("data", jsonObjectData);
            int size = data.length();
            for (int i = 0; i < size; i++) {
                LivePreviewModel livePreviewModel = new LivePreviewModel();
                livePreviewModel.parse(JSONUtils.getJSONObject(i, data));
                livePreviewList.add(livePreviewModel);
            }
        }
    }

    @Override
    protected void buildRequestParams(String key, ArrayMap mParams) {

    }

    @Override
    public boolean isEmpty() {
        // Reports empty only when no preview has been parsed since the last clear.
        return livePreviewList.isEmpty();
    }

    @Override
    protected void clearAllData() {
        livePreviewList.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        String url = "/android/box/v3.0/live-nextList.html";
        super.loadData(url, 1, listener);
    }
}
