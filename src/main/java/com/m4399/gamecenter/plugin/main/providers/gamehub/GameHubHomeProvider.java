/*
 * Loads the game hub home page in pages and holds its parts: tabs, recommended hubs, popular
 * posts, tags, cards, a subscribe card and the latest subscribed install. buildRequestParams sends
 * the paging key and the platform game list. parseResponseData rebuilds the tabs on every response
 * but appends hubs, posts, tags and cards, so later pages extend those lists. The subscribe card
 * and install time are filled once and kept until clearAllData. The installed and uninstalled
 * package lists are only read and replaced through their accessors, and parsing and clearing never
 * touch them.
 */
package com.m4399.gamecenter.plugin.main.providers.gamehub;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.manager.playgame.SyncGameManager;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubHomeTabModel;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubPlugCardModel;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubPlugHotHubModel;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubPostModel;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubSubscribePlugModel;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubTab;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubTagItemModel;

import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏圈首页
 */
public class GameHubHomeProvider extends NetworkDataProvider implements IPageDataProvider {

    /**
     * The getters hand out these same list objects, so callers see later parses and clears in
     * place.
     */
    private ArrayList<GameHubTab> tabs = new ArrayList<>();
    private ArrayList<GameHubPostModel> topics = new ArrayList<>();
    private ArrayList<GameHubPlugHotHubModel> recommendHubPlugs = new ArrayList<>();
    private ArrayList<GameHubTagItemModel> tags = new ArrayList<>();
    private ArrayList<GameHubPlugCardModel> cardList = new ArrayList<>();
    private LinkedList<String> installedList = new LinkedList<>();
    private LinkedList<String> uninstalledList = new LinkedList<>();
    /**
     * Set together with subscribeInstallTime, so it changes only on a response parsed while that
     * time is 0.
     */
    private String newInstallPackageName;
    private GameHubSubscribePlugModel subscribePlugModel = new GameHubSubscribePlugModel();
    /**
     * If a parsed time is itself 0, the install block is read again from the next response.
     */
    private long subscribeInstallTime;

    public ArrayList<GameHubTab> getTabs() {
        return tabs;
    }

    public ArrayList<GameHubPostModel> getTopics() {
        return topics;
    }

    public ArrayList<GameHubPlugHotHubModel> getRecommendHubPlugs() {
        return recommendHubPlugs;
    }

    public ArrayList<GameHubTagItemModel> getTags() {
        return tags;
    }

    public ArrayList<GameHubPlugCardModel> getCardList() {
        return cardList;
    }

    public LinkedList<String> getInstalledList() {
        return installedList;
    }

    /**
     * Replaces the list reference, so lists returned earlier by getInstalledList no longer see
     * changes.
     */
    public void setInstalledList(LinkedList<String> installedList) {
        this.installedList = installedList;
    }

    public LinkedList<String> getUninstalledList() {
        return uninstalledList;
    }

    /**
     * Like setInstalledList, this swaps the reference held by the provider.
     */
    public void setUninstalledList(LinkedList<String> uninstalledList) {
        this.uninstalledList = uninstalledList;
    }

    public String getNewInstallPackageName() {
        return newInstallPackageName;
    }

    public GameHubSubscribePlugModel getSubscribePlugModel() {
        return subscribePlugModel;
    }

    public long getSubscribeInstallTime() {
        return subscribeInstallTime;
    }

    @Override
    protected int getApiType() {
        return 3;
    }

    @Override
    protected void parseResponseData(JSONObject responseData) {
        // Tabs are rebuilt rather than appended, so paging never duplicates them.
        tabs.clear();

        JSONArray jsonArray = JSONUtils.getJSONArray("tab_list", responseData);
        // A local recommend tab with id 0 always comes first. tabs is therefore never empty after
        // a parse, and isEmpty holds only before the first response or after clearAllData.
        GameHubHomeTabModel resource = new GameHubHomeTabModel();
        resource.setId(0);
        resource.setTabType(GameHubHomeTabModel.TabType.TAB_RECOMMEND);
        resource.setTitle("推荐");
        tabs.add(resource);
        // Each server tab is typed TAB_OTHER before parse runs on it. With 3 entries in tab_list,
        // tabs ends with 4 items and the recommend tab first.
        for (int i = 0, tabsCount = jsonArray.length(); i < tabsCount; i++) {
            GameHubHomeTabModel tab = new GameHubHomeTabModel();
            tab.setTabType(GameHubHomeTabModel.TabType.TAB_OTHER);
            tab.parse(JSONUtils.getJSONObject(i, jsonArray));
            tabs.add(tab);
        }

        // Unlike tabs, recommended hubs are appended without clearing, so each page's rec_quan
        // adds to the list.
        JSONArray json = JSONUtils.getJSONArray("rec_quan", responseData);
        for (int i = 0, count = json.length(); i < count; i++) {
            JSONObject object = JSONUtils.getJSONObject(i, json);
            GameHubPlugHotHubModel hub = new GameHubPlugHotHubModel();
            hub.parse(object);
            // Hubs with no entries are dropped.
            if (hub.getGameHubHotHubModelList().size() > 0) {
                recommendHubPlugs.add(hub);
            }
        }

        // Posts are read from popularThread.list and appended after those of earlier pages.
        JSONArray topicArray = JSONUtils.getJSONArray("list", JSONUtils.getJSONObject("popularThread", responseData));
        for (int i = 0, count = topicArray.length(); i < count; i++) {
            GameHubPostModel post = new GameHubPostModel();
            JSONObject object = JSONUtils.getJSONObject(i, topicArray);
            post.parse(object);
            topics.add(post);
        }

        // Tags and cards are also appended page after page and are only emptied by clearAllData.
        JSONArray tagsJson = JSONUtils.getJSONArray("tags", responseData);
        for (int i = 0, count = tagsJson.length(); i < count; i++) {
            GameHubTagItemModel tag = new GameHubTagItemModel();
            JSONObject object = JSONUtils.getJSONObject(i, tagsJson);
            tag.parse(object);
            tags.add(tag);
        }
        JSONArray cardListJson = JSONUtils.getJSONArray("card_list", responseData);
        for (int i = 0, count = cardListJson.length(); i < count; i++) {
            GameHubPlugCardModel card = new GameHubPlugCardModel();
            JSONObject object = JSONUtils.getJSONObject(i, cardListJson);
            card.parse(object);
            cardList.add(card);
        }

        // Taken from the first response only. Later pages keep it until clearAllData empties it.
        if (subscribePlugModel.isEmpty()) {
            JSONObject jsonObject = JSONUtils.getJSONObject("quans_card", responseData);
            subscribePlugModel.parse(jsonObject);
        }

        // The same rule applies to the install time: only a time of 0 lets the next response set
        // it again. The package name is read from the key packag.
        if (subscribeInstallTime == 0) {
            JSONObject jsonObject = JSONUtils.getJSONObject("subscribe_install", responseData);
            subscribeInstallTime = JSONUtils.getLong("time", jsonObject);
            // The package name sits two levels down, under subscribe_install.data.game.
            JSONObject game = JSONUtils.getJSONObject("game", JSONUtils.getJSONObject("data", jsonObject));
            newInstallPackageName = JSONUtils.getString("packag", game);
        }

    }

    @Override
    protected void buildRequestParams(String startKey, ArrayMap params) {
        // Pages of 10, sent with getStartKey() rather than the startKey argument.
        params.put("ord", 0);
        params.put("n", 10);
        params.put("startKey", getStartKey());
        // The platform game list from SyncGameManager is sent with every page, not only the first.
        params.put("packages", SyncGameManager.getInstance().getPlatformGameJsonStr());
    }

    @Override
    public boolean isEmpty() {
        return tabs.isEmpty();
    }

    @Override
    protected void clearAllData() {
        // installedList, uninstalledList and newInstallPackageName are not reset here.
        tabs.clear();
        // Emptying the appended lists here lets a fresh first page start clean. Without it, posts
        // and hubs from an earlier load would stay ahead of the new ones.
        topics.clear();
        tags.clear();
        cardList.clear();
        recommendHubPlugs.clear();
        subscribePlugModel.clear();
        // Together with subscribePlugModel.clear, this lets the next parse read quans_card and
        // subscribe_install again.
        subscribeInstallTime = 0;
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("app/forums/android/v3.2/home-v2.html", 2, listener);
    }

    public void setDataLoading(boolean dataLoading) {
        // Sets the inherited dataLoading flag directly.
        this.dataLoading = dataLoading;
    }

    public void reset() {
        init();
    }

}
