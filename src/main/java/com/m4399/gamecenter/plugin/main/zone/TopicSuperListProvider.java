/*
 * Loads the super-topic list page by page, 30 items per request. buildRequestParams sends the page
 * size and the inherited start key. parseResponseData appends a TopicModel for each element of the
 * response's "data" array, and isEmpty and clearAllData both work on that one accumulated list.
 */
package com.m4399.gamecenter.plugin.main.zone;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.zone.TopicModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicSuperListProvider extends NetworkDataProvider implements IPageDataProvider{

    /**
     * Public and static, so other classes can read the page size without an instance;
     * buildRequestParams sends it as "n".
     */
    public static final int LIST_SIZE_PER_REQUEST = 30;

    private ArrayList<TopicModel> topicModelList = new ArrayList<>();

    public ArrayList<TopicModel> getTopicModelList() {
        return topicModelList;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonData) {
        JSONArray jsonArray = JSONUtils.getJSONArray("data", jsonData);
        // An empty "data" array adds nothing, which leaves isEmpty true after a first page.
        for(int i = 0; i < jsonArray.length(); i++) {
            TopicModel model = new TopicModel();
            model.parse(JSONUtils.getJSONObject(i, jsonArray));
            topicModelList.add(model);
        }
    }

    @Override
    protected void buildRequestParams(String method, ArrayMap param) {
        param.put("n", LIST_SIZE_PER_REQUEST);
        param.put("startKey", getStartKey());
    }

    @Override
    public boolean isEmpty() {
        return topicModelList.isEmpty();
    }

    @Override
    protected void clearAllData() {
        topicModelList.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener listener){
        super.loadData("feed/box/android/v1.0/topic-superList.html", 1, listener);
    }
}
