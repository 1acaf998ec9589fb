/*
 * Loads the live streams the user follows, together with a count. parseResponseData reads the
 * count from "num" and, when "data" is present, turns each element into a LiveModel that it adds
 * to the list. Whenever the array is non-empty, the list starts with an empty-string marker before
 * the models, so it holds both String and LiveModel items. setOnlyRequestLiveCount sets the
 * only_num request parameter.
 */
package com.m4399.gamecenter.plugin.main.provider.live;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.live.LiveModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我关注的直播
 *
 */
public class LiveMySubscribeProvider extends NetworkDataProvider implements IPageDataProvider {

    private int liveCount;
    /**
     * Raw List because it holds both the "" section marker and LiveModel items.
     */
    private List subscribeLiveGoingList;//我关注的直播
    private boolean onlyRequestLiveCount;

    public LiveMySubscribeProvider(){
        subscribeLiveGoingList = new ArrayList();
        onlyRequestLiveCount = false;
    }

    public List getMySubscribeLiveGoingList() {
        return subscribeLiveGoingList;
    }

    public int getMySubscribedLiveGoingCount() {
        return liveCount;
    }

    @Override
    protected int getApiType() {
        return 3;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        // liveCount is overwritten on each parse, while the list is appended to; clearAllData
        // resets both.
        liveCount = JSONUtils.getInt("num", jsonObject);
        //解析我关注的直播列表
        if(jsonObject.has("data")){
            parseLiveGoingList(JSONUtils.getJSONArray("data", jsonObject));
        }
    }

    /**
     * 解析主播们直播内容列表
     * @param jsonArray
     */
    private void parseLiveGoingList(JSONArray jsonArray){
        int size = jsonArray.length();
        if(size > 0){
            //add section一个空字符串
            subscribeLiveGoingList.add("");
        }
        for(int i = 0; i < size; i++){
            JSONObject jsonObject = JSONUtils.getJSONObject(i, jsonArray);
            LiveModel liveModel = new LiveModel();
            liveModel.parse(jsonObject);
            subscribeLiveGoingList.add(liveModel);
        }
    }

    public void setOnlyRequestLiveCount(boolean onlyRequestLiveCount) {
        this.onlyRequestLiveCount = onlyRequestLiveCount;
    }

    @Override
    protected void buildRequestParams(String postfix, ArrayMap<String, Object> header) {
        // The boolean is sent as 1 or 0.
        header.put("only_num", onlyRequestLiveCount ? 1 : 0);
    }

    @Override
    public boolean isEmpty() {
        // Checks only the list, so a response that carries just "num" still counts as empty.
        return subscribeLiveGoingList.isEmpty();
    }

    @Override
    protected void clearAllData() {
        subscribeLiveGoingList.clear();
        liveCount = 0;
    }

    @Override
    public void loadData(ILoadPageEventListener pageEventListener) {
        super.loadData("/android/box/v3.0/live-myIngList.html", 1, pageEventListener);
    }
}
