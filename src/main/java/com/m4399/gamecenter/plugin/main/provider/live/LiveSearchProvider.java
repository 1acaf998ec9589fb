/*
 * Runs a live search for a keyword within one tab type. It collects the results into separate
 * lists for live rooms, streamers and games, plus the tab types the server returns. Callers must
 * call setKey and setType before loadData, because buildRequestParams and isEmpty both read the
 * tab model. Each parse replaces the tab list but appends to the three result lists, so paged
 * results pile up until clearAllData or reset empties them. The SEARCH_TYPE constants are the tab
 * type values that isEmpty switches on.
 */
package com.m4399.gamecenter.plugin.main.provider.live;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.home.TabModel;
import com.m4399.gamecenter.plugin.main.models.live.LiveFollowedAnchorModel;
import com.m4399.gamecenter.plugin.main.models.live.LiveModel;
import com.m4399.gamecenter.plugin.main.models.live.LiveSearchGameModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LiveSearchProvider extends NetworkDataProvider implements IPageDataProvider {

    private List<ServerModel> liveRoomList = new ArrayList<>();//直播间列表
    private List<ServerModel> livePeopleList = new ArrayList<>();//直播人员列表
    private List<ServerModel> listGameList = new ArrayList<>();//游戏列表
    private List<TabModel> tabList = new ArrayList<>();//直播类型选择列表
    /**
     * Assigned nowhere else in this class, so getDefaultTabIndex always returns 0.
     */
    private int defaultTabIndex = 0;//默认选中哪个类型列表,默认选中第一个
    /**
     * Null until setType is called, and both buildRequestParams and isEmpty dereference it.
     */
    private TabModel tabModel;
    private String key;//搜索关键字

    public final static String SEARCH_TYPE_LIVE = "0";//搜索直播
    public final static String SEARCH_TYPE_GAME = "1";//搜索游戏
    public final static String SEARCH_TYPE_PEOPLE = "2";//搜索主播

    public void setType(TabModel tabModel) {
        this.tabModel = tabModel;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public List<ServerModel> getLiveRoomList() {
        return liveRoomList;
    }

    public List<ServerModel> getLivePeopleList() {
        return livePeopleList;
    }

    public List<ServerModel> getListGameList() {
        return listGameList;
    }

    public List<TabModel> getTabList() {
        return tabList;
    }

    public int getDefaultTabIndex() {
        return defaultTabIndex;
    }

    /**
     * Replaces the list reference itself, so later parses append into the caller's list and
     * clearAllData clears that list.
     */
    public void setLiveRoomList(List<ServerModel> models) {
        this.liveRoomList = models;
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        // Tabs are rebuilt from each response, unlike the three result lists below, which are
        // appended to.
        tabList.clear();
        JSONArray typesArray = JSONUtils.getJSONArray("types", jsonObject);
        for (int i=0; i<typesArray.length(); i++){
            JSONObject object = JSONUtils.getJSONObject(i, typesArray);
            TabModel tabModel = new TabModel();
            tabModel.parse(object);
            tabList.add(tabModel);
        }

        JSONArray dataArray = JSONUtils.getJSONArray("data", jsonObject);
        for (int i=0; i<dataArray.length(); i++){
            JSONObject object = JSONUtils.getJSONObject(i, dataArray);
            LiveModel liveModel= new LiveModel();
            liveModel.parse(object);
            liveRoomList.add(liveModel);
        }

        JSONArray anchorArray = JSONUtils.getJSONArray("anchor", jsonObject);
        for (int i=0; i<anchorArray.length(); i++){
            JSONObject object = JSONUtils.getJSONObject(i, anchorArray);
            LiveFollowedAnchorModel liveFollowedAnchorModel = new LiveFollowedAnchorModel();
            liveFollowedAnchorModel.setAnchorType(LiveFollowedAnchorModel.TYPE_FOLLOWED_ANCHOR);
            liveFollowedAnchorModel.parse(object);
            livePeopleList.add(liveFollowedAnchorModel);
        }

        JSONArray gameArray = JSONUtils.getJSONArray("game", jsonObject);
        for (int i=0; i<gameArray.length(); i++){
            JSONObject object = JSONUtils.getJSONObject(i, gameArray);
            LiveSearchGameModel liveSearchGameModel = new LiveSearchGameModel();
            liveSearchGameModel.parse(object);
            listGameList.add(liveSearchGameModel);
        }
    }

    @Override
    protected void buildRequestParams(String postfix, ArrayMap<String, Object> header) {
        // Asks for 20 items per page; startKey carries the paging position.
        header.put("n", 20);
        header.put("startKey", getStartKey());
        header.put("keyword", key);
        header.put("type", tabModel.getTabType());
    }

    @Override
    public boolean isEmpty() {
        // Example: tab type "1" checks only the game list and "2" only the streamer list. "0"
        // never reports empty, and any other type always does.
        switch (tabModel.getTabType()){
            case SEARCH_TYPE_LIVE:
                return false;
            case SEARCH_TYPE_GAME:
                return listGameList.isEmpty();
            case SEARCH_TYPE_PEOPLE:
                return livePeopleList.isEmpty();
            default:
                return true;
        }
    }

    @Override
    protected void clearAllData() {
        liveRoomList.clear();
        livePeopleList.clear();
        listGameList.clear();
        tabList.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener pageEventListener) {
        super.loadData("android/box/v3.0/live-search.html", 1, pageEventListener);
    }

    public void reset() {
        clearAllData();
        init();
    }
}
