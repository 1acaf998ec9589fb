/*
 * Loads topic options page by page, 20 per request, using the inherited start key. Each element of
 * the response's "list" array is parsed into a ZoneTopicModel and appended to topics. The getter
 * returns that list directly, only clearAllData empties it, and isEmpty is true while no topic has
 * been added.
 */
package com.m4399.gamecenter.plugin.main.zone;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.zone.ZoneTopicModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZoneTopicOptionProvider extends NetworkDataProvider {

    private List<ZoneTopicModel> topics = new ArrayList<>();

    @Override
    protected int getApiType() {
        return 3;
    }

    public List<ZoneTopicModel> getTopics(){
        return topics;
    }

    @Override
    protected void parseResponseData(JSONObject jsonData) {
        // Reads the "list" key, not "data" as the topic list providers in this package do.
        JSONArray array = JSONUtils.getJSONArray("list", jsonData);
        for(int i = 0; i < array.length(); i++) {
            ZoneTopicModel topic = new ZoneTopicModel();
            topic.parse(JSONUtils.getJSONObject(i, array));
            topics.add(topic);
        }
    }

    @Override
    protected void buildRequestParams(String method, ArrayMap param) {
        param.put("n", 20);
        param.put("startKey", getStartKey());
    }

    @Override
    public boolean isEmpty() {
        return topics.size() == 0;
    }

    @Override
    protected void clearAllData() {
        topics.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener listener){
        super.loadData("app/feed/v3.0/topic-option.html", 1, listener);
    }
}
