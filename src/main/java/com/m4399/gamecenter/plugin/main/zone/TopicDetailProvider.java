/*
 * Loads one topic page: the topic itself, a hot-entries list, a paged list of recent entries and a
 * share template. Entries are grouped in mZoneDataMap under ZONE_HOT and ZONE_RECENT, and the
 * LinkedHashMap keeps the hot group ahead of the recent one when both are first added in the same
 * parse. Each parse appends to lists already in the map, so later pages extend them until
 * clearAllData. The "new" section also supplies the next start key and the more flag that paging
 * relies on.
 */
package com.m4399.gamecenter.plugin.main.zone;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.zone.TopicDetailModel;
import com.m4399.gamecenter.plugin.main.models.zone.ZoneModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 话题详情数据获取接口Provider
 */
public class TopicDetailProvider extends NetworkDataProvider implements IPageDataProvider {

    /**
     * Used as the keys of mZoneDataMap; hasHotComment looks up the hot group by this exact string.
     */
    public static final String ZONE_HOT = "热门动态";
    public static final String ZONE_RECENT = "最新动态";


    public Map<String, List<ZoneModel>> getZoneDatas() {
        return mZoneDataMap;
    }

    public JSONObject getShareJsonObject() {
        return shareJson;
    }

    public TopicDetailModel getTopicModel() {
        return topicModel;
    }

    /**
     * 设置数据id
     */
    public void setTopicID(String topicID) {
        this.topicId = topicID;
    }

    private JSONObject shareJson;
    private String topicId;
    private TopicDetailModel topicModel = new TopicDetailModel();
    private String nextStartKey;

    /**
     * Starts true, is overwritten with the "more" flag of the "new" section on every parse, and is
     * what haveMore returns.
     */
    private boolean hasMore = true;

    public Map<String, List<ZoneModel>> mZoneDataMap = new LinkedHashMap<>();

    /**
     * 请求的接口类型
     */
    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void clearAllData() {
        // Only the map and the topic model are reset; shareJson, nextStartKey and hasMore keep
        // their last values.
        mZoneDataMap.clear();
        topicModel.clear();
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        if (jsonObject.has("topic")) {
            topicModel.parse(JSONUtils.getJSONObject("topic", jsonObject));
        }
        // Hot entries come from "hot.data"; an existing hot list in the map is reused, so new
        // entries are appended after the ones already there.
        JSONArray hotArray = JSONUtils.getJSONArray("data", JSONUtils.getJSONObject("hot", jsonObject));
        List<ZoneModel> hotList = mZoneDataMap.get(ZONE_HOT);
        if (hotList == null) {
            hotList = new ArrayList<>();
        }
        for (int i = 0; i < hotArray.length(); ++i) {
            JSONObject zoneJson = JSONUtils.getJSONObject(i, hotArray);
            ZoneModel model = new ZoneModel();
            model.parse(zoneJson);
            hotList.add(model);
        }
        JSONObject newObject = JSONUtils.getJSONObject("new", jsonObject);
        nextStartKey = JSONUtils.getString("startKey", newObject);
        // The start key is handed to the base class so that the next buildRequestParams sends it
        // through getStartKey.
        setStartKey(nextStartKey);
        hasMore = JSONUtils.getBoolean("more", newObject);
        List<ZoneModel> newList = mZoneDataMap.get(ZONE_RECENT);
        if (newList == null) {
            newList = new ArrayList<>();
        }
        JSONArray newArray = JSONUtils.getJSONArray("data", newObject);
        for (int i = 0; i < newArray.length(); ++i) {
            JSONObject zoneJson = JSONUtils.getJSONObject(i, newArray);
            ZoneModel model = new ZoneModel();
            model.parse(zoneJson);
            newList.add(model);
        }
        // Lists are put only when non-empty, so a group with no entries is absent from the map,
        // which is the case hasHotComment tests for.
        if (!hotList.isEmpty()) {
            mZoneDataMap.put(ZONE_HOT, hotList);
        }
        if (!newList.isEmpty()) {
            mZoneDataMap.put(ZONE_RECENT, newList);
        }
        shareJson = JSONUtils.getJSONObject("shareTpl", jsonObject);
    }

    @Override
    protected void buildRequestParams(String url, ArrayMap<String, Object> params) {
        // Falls back to topic id "1" when none has been set.
        params.put("id", TextUtils.isEmpty(topicId) ? "1" : topicId);
        params.put("n", 20);
        params.put("startKey", getStartKey());
    }

    @Override
    public boolean haveMore() {
        return hasMore;
    }

    public boolean hasHotComment() {
        return mZoneDataMap.get(ZONE_HOT) != null;
    }

    @Override
    public boolean isEmpty() {
        // Counts as empty only when no entry group and no topic data have been parsed.
        return mZoneDataMap.isEmpty() && topicModel.isEmpty();
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("app/feed/v3.9/topic.html", 1, listener);
    }
}
