/*
 * Loads the live streams shown on one game's detail page. Call setGameId before loadData; the id
 * is sent as "gameId". Each entry of the response's "list" is parsed into a LiveModel, gets the
 * live_going string as its game name, and is appended to liveList. The response's "tab_id" is kept
 * for getLiveTabId. Streams accumulate across loads until clearAllData.
 */
package com.m4399.gamecenter.plugin.main.providers;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.PluginApplication;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.live.LiveModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏详情页直播列表
 */
public class LiveListProvider extends NetworkDataProvider implements IPageDataProvider {
    private String liveTabId;
    /**
     * Appended to by each load and emptied only by clearAllData; getLiveList returns this same
     * list.
     */
    private List<LiveModel> liveList = new ArrayList<>();
    /**
     * Defaults to 0 until setGameId is called; it is read only when the request is built.
     */
    private int gameId;

    @Override
    protected int getApiType() {
        return 3;
    }

    @Override
    protected void parseResponseData(JSONObject jsonData) {
        JSONArray jsonArray = JSONUtils.getJSONArray("list", jsonData);
        int len = jsonArray.length();
        for (int i = 0; i < len; i++) {
            LiveModel model = new LiveModel();
            model.parse(JSONUtils.getJSONObject(i, jsonArray));
            // Replaces whatever name parse set, so every entry shows the same label from the app's
            // string resources.
            model.setGameName(PluginApplication.getContext().getString(R.string.live_going));
            liveList.add(model);
        }
        // Replaced on every response and left untouched by clearAllData, so it reflects the latest
        // load.
        liveTabId = JSONUtils.getString("tab_id", jsonData);
    }

    @Override
    protected void buildRequestParams(String httpMethod, ArrayMap<String, Object> params) {
        params.put("gameId", gameId);
    }

    @Override
    public boolean isEmpty() {
        return liveList.isEmpty();
    }

    @Override
    protected void clearAllData() {
        liveList.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener loadPageEventListener) {
        super.loadData("android/box/v3.0/gameDetail-liveList.html", 1, loadPageEventListener);
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public List<LiveModel> getLiveList() {
        return liveList;
    }

    public String getLiveTabId() {
        return liveTabId;
    }
}
