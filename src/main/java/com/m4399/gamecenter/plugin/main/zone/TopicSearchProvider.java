/*
 * Searches topics by a keyword and collects the matches page by page. A caller sets the keyword
 * with setSearchAssociateKey before loadData. buildRequestParams then sends it as "name", together
 * with a page size of 30 and the inherited start key. Each element of the response's "data" array
 * becomes a TopicModel appended to topicSmartNames, which only clearAllData empties.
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

public class TopicSearchProvider extends NetworkDataProvider implements IPageDataProvider{

    private String searchAssociateKey;
    public final int LIST_SIZE_PER_REQUEST = 30;

    private ArrayList<TopicModel> topicSmartNames = new ArrayList<>();

    public ArrayList<TopicModel> getTopicSmartNames() {
        return topicSmartNames;
    }

    /**
     * Must be set before loadData, because buildRequestParams reads it when the request is built;
     * setting a new keyword does not itself clear earlier results.
     */
    public void setSearchAssociateKey(String searchAssociateKey) {
        this.searchAssociateKey = searchAssociateKey;
    }

    public TopicSearchProvider() {
        // openIgnoreLoading is called at construction, so it applies to every request this
        // instance makes.
        super();
        openIgnoreLoading();
    }

    @Override
    protected int getApiType() {
        return 3;
    }

    @Override
    protected void parseResponseData(JSONObject jsonData) {
        JSONArray jsonArray = JSONUtils.getJSONArray("data", jsonData);
        for(int i = 0; i < jsonArray.length(); i++) {
            TopicModel model = new TopicModel();
            model.parse(JSONUtils.getJSONObject(i, jsonArray));
            topicSmartNames.add(model);
        }
    }

    @Override
    protected void buildRequestParams(String method, ArrayMap param) {
        param.put("name", searchAssociateKey);
        param.put("n", LIST_SIZE_PER_REQUEST);
        param.put("startKey", getStartKey());
    }

    @Override
    public boolean isEmpty() {
        return topicSmartNames.isEmpty();
    }

    @Override
    protected void clearAllData() {
        topicSmartNames.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener listener){
        super.loadData("feed/box/android/v1.0/topic-search.html", 1, listener);
    }
}
