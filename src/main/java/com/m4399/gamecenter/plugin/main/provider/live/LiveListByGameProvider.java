/*
 * Loads pages of live streams for a chosen game tab, along with the list of tabs. The tab list is
 * read only from the first response after the tabs are cleared, while each page's lives are
 * appended to liveList. The caller picks a tab with setTabId. reset clears both lists and then
 * calls the inherited init.
 */
package com.m4399.gamecenter.plugin.main.provider.live;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.home.CategoryTagModel;
import com.m4399.gamecenter.plugin.main.models.live.LiveModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveListByGameProvider extends NetworkDataProvider implements IPageDataProvider {
    private List<LiveModel> liveList = new ArrayList<>();
    private List<CategoryTagModel> tabModels = new ArrayList<>();
    private int tabId;

    @Override
    protected int getApiType() {
        return 3;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObjectData) {
        // Tabs are parsed only while none are stored, so later pages reuse the first page's tabs.
        // clearAllData or reset lets the next response replace them.
        if (tabModels.size() == 0) {
            JSONArray tab = JSONUtils.getJSONArray("tab", jsonObjectData);
            for (int j = 0; j < tab.length(); j++) {
                CategoryTagModel model = new CategoryTagModel();
                model.parse(JSONUtils.getJSONObject(j, tab));
                tabModels.add(model);
            }
        }

        JSONArray data = JSONUtils.getJSONArray("data", jsonObjectData);
        for (int i = 0; i < data.length(); i++) {
            LiveModel model = new LiveModel();
            model.parse(JSONUtils.getJSONObject(i, data));
            liveList.add(model);
        }
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public List<LiveModel> getAllGoingLiveList() {
        return liveList;
    }

    public void setAllGoingLiveList(List<LiveModel> liveModels){
        // Stores a new copy. Later changes to the passed list do not affect the provider, and the
        // provider's appends do not touch the caller's list.
        liveList=new ArrayList<>(liveModels);
    }

    public List<CategoryTagModel> getLiveTabModels() {
        return tabModels;
    }

    @Override
    protected void buildRequestParams(String key, ArrayMap mParams) {
        // Sends the selected tab id, which is 0 until setTabId is called, plus the paging start
        // key.
        mParams.put("tab_id", tabId);
        mParams.put("startKey", getStartKey());
    }

    @Override
    public boolean isEmpty() {
        // Emptiness depends only on the lives; tabs alone do not count.
        return liveList.isEmpty();
    }

    @Override
    protected void clearAllData() {
        liveList.clear();
        tabModels.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        String url = "android/box/v3.0/live-listByGame.html";
        super.loadData(url, 1, listener);
    }

    public void reset() {
        // Both lists are cleared before the inherited init runs.
        clearAllData();
        init();
    }
}
