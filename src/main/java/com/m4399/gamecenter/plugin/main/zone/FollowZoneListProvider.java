/*
 * Loads the followed feed. On top of the entries that ZoneListProvider parses from "data", it
 * reads the current user from "user" and a list of hot topics from "hotTopic.data". Requests send
 * "n" as 20 with the paging start key, and add recListCurrentId and recListMaxId only when they
 * are positive, so leaving them at 0 omits them. clearAllData calls the base version first, so the
 * entry list, the topics and the user model are reset together.
 */
package com.m4399.gamecenter.plugin.main.zone;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.zone.HotTopicModel;
import com.m4399.gamecenter.plugin.main.models.zone.ZoneUserModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 关注
 */
public class FollowZoneListProvider extends ZoneListProvider {

    /**请求的最长id*/
    private int recListMaxId;
    /**应当请求的id*/
    private long recListCurrentId;
    private ZoneUserModel userModel = new ZoneUserModel();
    private ArrayList<HotTopicModel> topicModelList = new ArrayList<>();

    public void setRecListMaxId(int max) {
        this.recListMaxId = max;
    }

    public void setRecListCurrentId(long id) {
        this.recListCurrentId = id;
    }

    public ZoneUserModel getUserModel() {
        return userModel;
    }

    public ArrayList<HotTopicModel> getTopicModelList() {
        return topicModelList;
    }

    /**解析返回数据*/
    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        // The base class fills mZoneDataList from "data" before the extra sections are read.
        super.parseResponseData(jsonObject);
        // A response without a "user" key leaves the previous user model untouched.
        if (jsonObject.has("user")){
            JSONObject userObject = JSONUtils.getJSONObject("user",jsonObject);
            userModel.parse(userObject);
        }
        if (jsonObject.has("hotTopic")) {
            JSONObject topicObject = JSONUtils.getJSONObject("hotTopic",jsonObject);
            JSONArray topicArray = JSONUtils.getJSONArray("data",topicObject);
            for (int i = 0;i < topicArray.length();i++){
                HotTopicModel hotTopicModel = new HotTopicModel();
                hotTopicModel.parse(JSONUtils.getJSONObject(i,topicArray));
                // Topics are appended rather than replaced, so successive responses add to the
                // list until clearAllData empties it.
                topicModelList.add(hotTopicModel);
            }
        }
    }

    /**清除所有的数据*/
    @Override
    protected void clearAllData() {
        super.clearAllData();
        topicModelList.clear();
        userModel.clear();
    }

    /**构建请求参数*/
    @Override
    protected void buildRequestParams(String url, ArrayMap<String,Object> params) {
        params.put("n", 20);
        params.put("startKey", getStartKey());
        if(recListCurrentId > 0){
            params.put("recListCurrentId", recListCurrentId);
        }
        if(recListMaxId > 0){
            params.put("recListMaxId", recListMaxId);
        }
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("app/feed/v3.9/follow.html", 1, listener);
    }
}
