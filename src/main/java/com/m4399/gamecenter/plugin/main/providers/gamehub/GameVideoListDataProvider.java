/*
 * Loads a paged list of videos for a game. buildRequestParams sends the gid and optional key
 * inherited from BaseGameVideoDataProvider, along with the start key and fixed n and type values.
 * parseResponseData appends a GameVideoModel for each element of the data array. The list grows
 * across pages until clearAllData empties it.
 */
package com.m4399.gamecenter.plugin.main.providers.gamehub;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameVideoModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameVideoListDataProvider extends BaseGameVideoDataProvider {

    /**
     * getVideoList returns this list as it is, so anyone holding it sees new pages appear.
     */
    private ArrayList<ServerModel> videoList = new ArrayList<>();

    public ArrayList<ServerModel> getVideoList() {
        return videoList;
    }

    @Override
    protected int getApiType() {
        return 1;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        JSONArray data = JSONUtils.getJSONArray("data", jsonObject);
        for (int i = 0; i < data.length(); i++) {
            JSONObject object = JSONUtils.getJSONObject(i, data);
            GameVideoModel model = new GameVideoModel();
            model.parse(object);
            videoList.add(model);
        }
    }

    @Override
    protected void buildRequestParams(String url, ArrayMap params) {
        params.put("gid", mGid);
        // TextUtils.isEmpty is true for both null and empty strings, so the key parameter is left
        // out entirely unless a non-empty key was set.
        if (!TextUtils.isEmpty(mKey)) {
            params.put("key", mKey);
        }
        params.put("n", 20);
        params.put("startKey", getStartKey());
        params.put("type", 0);
    }

    @Override
    public boolean isEmpty() {
        return videoList.isEmpty();
    }

    @Override
    protected void clearAllData() {
        videoList.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener loadEvent) {
        super.loadData("app/android/v2.1.1/video-list.html", 1, loadEvent);
    }
}
