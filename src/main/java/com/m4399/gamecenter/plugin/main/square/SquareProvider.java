/*
 * Loads the whole game square screen in one request and splits the response into lists of link
 * ads, recommended activities, gift games, game hubs, top players and entertainment entries, plus
 * their totals. It also tracks which activities are new. The last seen time is kept in Config
 * under ACTIVITY_LIST_LAST_UPDATE_TIME and sent as maxTime, the response's max_time is held as
 * activitiesCurrentUpdateTime, and updateTsValue stores that as the new last seen time.
 * updateTsValue therefore belongs after a successful load; before one, the current time is still 0
 * and 0 would be stored. The lists grow on each parse and are emptied by clearAllData.
 */
package com.m4399.gamecenter.plugin.main.square;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.config.Config;
import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.config.PrefKey;
import com.m4399.gamecenter.plugin.main.models.gift.GiftGameModel;
import com.m4399.gamecenter.plugin.main.models.home.SquareEntertainModel;
import com.m4399.gamecenter.plugin.main.models.square.SquareActivityModel;
import com.m4399.gamecenter.plugin.main.models.square.SquareGameHubModel;
import com.m4399.gamecenter.plugin.main.models.square.SquareLinkAdModel;
import com.m4399.gamecenter.plugin.main.models.square.SquareTopPlayerModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏广场Provider
 */
public class SquareProvider extends NetworkDataProvider implements IPageDataProvider {
    /**
     * 广场链接列表
     */
    private List<SquareLinkAdModel> squareLinks = new ArrayList<>();
    /**
     * 精彩活动列表
     */
    private List<SquareActivityModel> squareActivities = new ArrayList<>();
    /**
     * 广场礼包
     */
    private List<GiftGameModel> squareGifts = new ArrayList<>();
    /**
     * 广场游戏圈
     */
    private List<SquareGameHubModel> squareGamehubs = new ArrayList<>();
    /**
     * 排行榜玩家
     */
    private List<SquareTopPlayerModel> squareTopPlayers = new ArrayList<>();
    /**
     *娱乐频道
     */
    private List<SquareEntertainModel> entertains = new ArrayList<>();
    /**
     * 活动总数
     */
    private int allActivitiesNum;
    /**
     * 礼包总数
     */
    private int allGiftsNum;
    /**
     *  今日新增礼包
     */
    private int todayAddNewGiftCount;
    /**
     * 领取礼包历史
     */
    private ArrayList<String> giftGetHistory = new ArrayList<String>();
    /**
     * 游戏圈总数
     * */
    private int allGamehubNum;
    /**
     * app活动更新时间
     */
    private long activitiesLastUpdateTime;
    /**
     * 当前更新时间
     */
    private long activitiesCurrentUpdateTime;
    /**
     * 新增活动数量
     */
    private int newActivitiesCount;

    public List<SquareEntertainModel> getEntertains() {
        return entertains;
    }

    public List<SquareLinkAdModel> getSquareLinks() {
        return squareLinks;
    }

    public List<SquareActivityModel> getSquareActivities() {
        return squareActivities;
    }

    public int getAllActivitiesNum() {
        return allActivitiesNum;
    }

    public List<GiftGameModel> getSquareGifts() {
        return squareGifts;
    }

    public int getAllGiftsNum() {
        return allGiftsNum;
    }

    public int getTodayAddNewGiftCount() {
        return todayAddNewGiftCount;
    }

    public ArrayList<String> getGiftGetHistory() {
        return giftGetHistory;
    }

    public List<SquareGameHubModel> getSquareGamehubs() {
        return squareGamehubs;
    }

    public int getAllGamehubNum() {
        return allGamehubNum;
    }

    public List<SquareTopPlayerModel> getSquareTopPlayers() {
        return squareTopPlayers;
    }
    public SquareProvider() {
        // Seeds the last seen time from Config; the (long) cast unboxes the stored object, so the
        // stored value must be a Long.
        activitiesLastUpdateTime = (long) Config.getValue(PrefKey.ACTIVITY_LIST_LAST_UPDATE_TIME);
    }

    public long getActivitiesLastUpdateTime() {
        return activitiesLastUpdateTime;
    }
    public int getNewActivitiesCount() {
        return newActivitiesCount;
    }
    public void setNewActivitiesCount(int newActivitiesCount) {
        this.newActivitiesCount = newActivitiesCount;
    }

    public long getActivitiesCurrentUpdateTime() {
        return activitiesCurrentUpdateTime;
    }



    public void setActivitiesCurrentUpdateTime(long activitiesCurrentUpdateTime) {
        this.activitiesCurrentUpdateTime = activitiesCurrentUpdateTime;
    }

    public void setActivitiesLastUpdateTime(long activitiesLastUpdateTime) {
        this.activitiesLastUpdateTime = activitiesLastUpdateTime;
    }

    /**
     * 更新时间戳
     */
    public void updateTsValue() {
        // Copying current into last and persisting it means the next request sends this time as
        // maxTime.
        activitiesLastUpdateTime = activitiesCurrentUpdateTime;
        Config.setValue(PrefKey.ACTIVITY_LIST_LAST_UPDATE_TIME, activitiesCurrentUpdateTime);
    }

    @Override
    protected int getApiType() {
        return 3;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        JSONArray adArray = JSONUtils.getJSONArray("links", jsonObject);
        for (int i = 0; i < adArray.length(); i++) {
            JSONObject adObject = JSONUtils.getJSONObject(i, adArray);
            SquareLinkAdModel adModel = new SquareLinkAdModel();
            adModel.parse(adObject);
            squareLinks.add(adModel);
        }

        JSONArray activityArray = JSONUtils.getJSONArray("recommend", jsonObject);
        // The null check in the loop condition lets a missing "recommend" array simply leave the
        // list empty; the gift data and entertainment loops use the same pattern.
        for (int i = 0; activityArray != null && i < activityArray.length(); i++) {
            JSONObject activityObject = JSONUtils.getJSONObject(i, activityArray);
            SquareActivityModel activityModel = new SquareActivityModel();
            activityModel.parse(activityObject);
            squareActivities.add(activityModel);
        }

        JSONObject giftObject = JSONUtils.getJSONObject("gift", jsonObject);
        // The gift list, total count and today's new count all come from the nested "gift" object,
        // as does the claim history below.
        JSONArray gameArray = JSONUtils.getJSONArray("data", giftObject);
        allGiftsNum = JSONUtils.getInt("count", giftObject);
        todayAddNewGiftCount = JSONUtils.getInt("numToday", giftObject);
        for (int i = 0; gameArray != null && i < gameArray.length(); i++) {
            JSONObject gameObject = JSONUtils.getJSONObject(i, gameArray);
            GiftGameModel giftGameModel = new GiftGameModel();
            giftGameModel.parse(gameObject);
            squareGifts.add(giftGameModel);
        }

        // Claim history is cleared at each parse and is not touched by clearAllData, so it holds
        // only the latest response's entries.
        giftGetHistory.clear();
        JSONArray giftGetHistoriesArray = JSONUtils.getJSONArray("getList", giftObject);
        for (int i = 0; i < giftGetHistoriesArray.length(); i++) {
            String giftGetHistoryString = "";
            JSONObject labelInfo = JSONUtils.getJSONObject(i, giftGetHistoriesArray);
            // Each entry is the claimer's nick, then the text " 领取了", then the gift name, so nick
            // "a" and libao "b" give "a 领取了b".
            giftGetHistoryString = JSONUtils.getString("nick", labelInfo) + " 领取了"
                    + JSONUtils.getString("libao", labelInfo);
            giftGetHistory.add(giftGetHistoryString);
        }

        JSONArray entertainArray = JSONUtils.getJSONArray("yulePindao",jsonObject);
        for (int i = 0; entertainArray != null && i < entertainArray.length(); i++) {
            JSONObject entertainObject = JSONUtils.getJSONObject(i, entertainArray);
            SquareEntertainModel entertainModel = new SquareEntertainModel();
            entertainModel.parse(entertainObject);
            entertains.add(entertainModel);
        }

        JSONArray gamehubsArray = JSONUtils.getJSONArray("hotCircle", jsonObject);
        for (int i = 0; i < gamehubsArray.length(); i++) {
            JSONObject gamehubObject = JSONUtils.getJSONObject(i, gamehubsArray);
            SquareGameHubModel squareGameHubModel = new SquareGameHubModel();
            squareGameHubModel.parse(gamehubObject);
            squareGamehubs.add(squareGameHubModel);
        }
        // The hub total is read from its own field and is not derived from the size of the hub
        // list.
        allGamehubNum = JSONUtils.getInt("num_circle", jsonObject);

        int size;
        JSONArray playersArray = JSONUtils.getJSONArray("top", jsonObject);
        // The size is read once and reused as the loop bound; with an empty array nothing is
        // added.
        if ((size = playersArray.length()) > 0) {
            for (int i = 0; i < size; i++) {
                JSONObject PlayersObject = JSONUtils.getJSONObject(i, playersArray);
                SquareTopPlayerModel topPlayer = new SquareTopPlayerModel();
                topPlayer.parse(PlayersObject);
                squareTopPlayers.add(topPlayer);
            }
        }

        allActivitiesNum = JSONUtils.getInt("num_act",jsonObject);
        // max_time becomes the candidate last seen time and is held until updateTsValue persists
        // it; new_red is the count of new activities as sent in the response.
        activitiesCurrentUpdateTime = JSONUtils.getLong("max_time", jsonObject);
        newActivitiesCount = JSONUtils.getInt("new_red", jsonObject);
    }

    @Override
    protected void buildRequestParams(String url, ArrayMap<String, Object> params) {
        // Re-reads the stored time instead of using the field, so any value set through
        // setActivitiesLastUpdateTime is replaced by what Config holds before it is sent as
        // maxTime.
        activitiesLastUpdateTime = (long) Config.getValue(PrefKey.ACTIVITY_LIST_LAST_UPDATE_TIME);
        params.put("maxTime", activitiesLastUpdateTime);
    }

    @Override
    public boolean isEmpty() {
        // Only activities, gifts and top players decide emptiness; a response with just links,
        // hubs or entertainment entries still counts as empty.
        return squareActivities.isEmpty() && squareGifts.isEmpty() &&
                squareTopPlayers.isEmpty();
    }

    @Override
    protected void clearAllData() {
        // Resets the lists and counters but keeps activitiesLastUpdateTime and giftGetHistory,
        // since the last seen time lives in Config and the history is cleared at each parse.
        squareLinks.clear();
        squareActivities.clear();
        squareGifts.clear();
        squareGamehubs.clear();
        squareTopPlayers.clear();
        entertains.clear();

        allActivitiesNum =0;
        allGiftsNum =0;
        todayAddNewGiftCount =0;
        allGamehubNum =0;

        newActivitiesCount =0;
        activitiesCurrentUpdateTime=0;

    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        // No paging parameters are sent, so the square is fetched as a single page.
        super.loadData("app/android/v3.4/custom-square.html", 1, listener);
    }
}
