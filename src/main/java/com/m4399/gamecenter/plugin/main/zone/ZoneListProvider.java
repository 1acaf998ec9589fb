/*
 * Base for feed-list providers: it parses every object in the reply's "data" array into a
 * ZoneModel and adds it to mZoneDataList, which subclasses reach directly and callers read through
 * getZoneDataList. Because entries are added rather than replaced, pages accumulate until
 * clearAllData empties the list. Subclasses supply the endpoint and the request parameters.
 */
package com.m4399.gamecenter.plugin.main.zone;

import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.DistinctArrayList;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.zone.ZoneModel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏圈
 */
public abstract class ZoneListProvider extends NetworkDataProvider implements IPageDataProvider {

    /**动态数据*/
    protected DistinctArrayList<ZoneModel> mZoneDataList = new DistinctArrayList<>();

    /**
     * 请求的接口类型
     */
    @Override
    protected int getApiType() {
        return 3;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        JSONArray jsonArray = JSONUtils.getJSONArray("data", jsonObject);
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = JSONUtils.getJSONObject(i, jsonArray);
            ZoneModel zoneModel = new ZoneModel();
            zoneModel.parse(object);
            mZoneDataList.add(zoneModel);
        }
    }

    @Override
    public boolean isEmpty() {
        // Empty until a parse has added at least one entry.
        return mZoneDataList.isEmpty();
    }

    @Override
    protected void clearAllData() {
        mZoneDataList.clear();
    }

    public DistinctArrayList<ZoneModel> getZoneDataList() {
        return mZoneDataList;
    }
}
