/*
 * Loads forum threads for one tag. loadData requests the tag search path, and the base provider
 * calls buildRequestParams, which adds the tag id and paging start key. parseResponseData then
 * turns each entry of threadList.normal into a GameHubPostModel. Parsed posts are appended to
 * normals, so successive pages build up in the list until clearAllData empties it. setId must run
 * before loadData, or tagId is sent as null.
 */
package com.m4399.gamecenter.plugin.main.providers.gamehub;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubPostModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForumPostsByTagDataProvider extends NetworkDataProvider implements IPageDataProvider {
    private String tagId;
    /**
     * Shared result list that getNormals returns directly, so callers see later pages appended in
     * place.
     */
    private ArrayList<ServerModel> normals = new ArrayList<>();

    @Override
    protected int getApiType() {
        return 3;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        JSONObject threadListObj = JSONUtils.getJSONObject("threadList", jsonObject);
        JSONArray normalArray = JSONUtils.getJSONArray("normal", threadListObj);
        // Each element is parsed into a new model and appended, which keeps the order the server
        // sent.
        for (int i = 0; i < normalArray.length(); i++) {
            JSONObject obj = JSONUtils.getJSONObject(i, normalArray);
            GameHubPostModel model = new GameHubPostModel();
            model.parse(obj);
            normals.add(model);
        }
    }

    @Override
    protected void buildRequestParams(String url, ArrayMap params) {
        params.put("tagId", tagId);
        params.put("n", 20);
        params.put("startKey", getStartKey());
    }

    @Override
    public boolean isEmpty() {
        return normals.isEmpty();
    }

    @Override
    public void clearAllData() {
        normals.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener loadEvent) {
        super.loadData("app/forums/android/v3.0/forum-searchByTag.html", 1, loadEvent);
    }

    public ArrayList<ServerModel> getNormals(){
        return normals;
    }

    public void setId(String id) {
        this.tagId = id;
    }
}
