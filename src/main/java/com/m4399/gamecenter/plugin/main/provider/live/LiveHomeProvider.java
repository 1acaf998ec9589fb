/*
 * Builds the live tab home page from one response into an ordered, mixed list of section models
 * for display. parseResponseData fills the top tags, game tags, hot recommendations, single-game
 * recommendation, ad banner and main live list, then calls buildDisplayList to arrange them. Where
 * the banner and the game recommendation appear depends on whether there are hot recommendations
 * and on their form value. The list always ends with the bottom model, which carries the total
 * live count. clearAllData resets every section and the reminder count.
 */
package com.m4399.gamecenter.plugin.main.provider.live;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.live.LiveBannerModel;
import com.m4399.gamecenter.plugin.main.models.live.LiveBottomModel;
import com.m4399.gamecenter.plugin.main.models.live.LiveGameRecommendSet;
import com.m4399.gamecenter.plugin.main.models.live.LiveGameTagModel;
import com.m4399.gamecenter.plugin.main.models.live.LiveGameTagSet;
import com.m4399.gamecenter.plugin.main.models.live.LiveModel;
import com.m4399.gamecenter.plugin.main.models.live.LivePlugBottomModel;
import com.m4399.gamecenter.plugin.main.models.live.LiveRecommendSet;
import com.m4399.gamecenter.plugin.main.models.live.LiveTagSet;
import com.m4399.gamecenter.plugin.main.models.live.LiveTitleModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 直播tab首页
 */

public class LiveHomeProvider extends NetworkDataProvider implements IPageDataProvider {
    private LiveTagSet topTagSet = new LiveTagSet();
    private LiveRecommendSet recommendSet = new LiveRecommendSet();
    private ArrayList<LiveGameTagModel> gameTagList = new ArrayList<>();
    private LiveGameRecommendSet gameRecommendSet = new LiveGameRecommendSet();
    private LiveBannerModel bannerModel = new LiveBannerModel();
    private ArrayList<Object> mainLiveList = new ArrayList<>();
    private LiveBottomModel bottomModel = new LiveBottomModel();
    /**
     * Mixed list of section models in display order. buildDisplayList only appends to it, and
     * clearAllData is what empties it.
     */
    private ArrayList<Object> displayList = new ArrayList<>();

    private int liveReminderCount;

    public int getLiveReminderCount() {
        return liveReminderCount;
    }

    public ArrayList<Object> getList() {
        return displayList;
    }

    @Override
    protected int getApiType() {
        return 3;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObjectData) {
        JSONArray jsonArrayTop = JSONUtils.getJSONArray("top", jsonObjectData);
        int n = 12;
        topTagSet.parse(jsonArrayTop);
        JSONArray gameTabMultiRec = JSONUtils.getJSONArray("gameTabMultiRec", jsonObjectData);
        int length = gameTabMultiRec.length();
        // Game tags are used only when there are at least two, and at most the first 12 are
        // parsed: 20 tags yield 12, 5 yield 5, and 1 yields none.
        if (length > 1) {
            parseGameTags(gameTabMultiRec, length > 12 ? n : length);
        }
        JSONObject recList = JSONUtils.getJSONObject("rec_list", jsonObjectData);
        recommendSet.parse(recList);
        JSONObject jsonObjectGame = JSONUtils.getJSONObject("gameTabSingleRec", jsonObjectData);
        gameRecommendSet.parse(jsonObjectGame);

        JSONObject adBanner = JSONUtils.getJSONObject("ad_banner", jsonObjectData);
        bannerModel.parse(adBanner);

        JSONObject jsonObjectItems = JSONUtils.getJSONObject("main_list", jsonObjectData);
        JSONArray data = JSONUtils.getJSONArray("data", jsonObjectItems);
        for (int i = 0, len = data.length(); i < len; i++) {
            LiveModel itemModel = new LiveModel();
            itemModel.parse(JSONUtils.getJSONObject(i, data));
            mainLiveList.add(itemModel);
        }
        // Count read from my_ing_num and exposed through getLiveReminderCount.
        liveReminderCount = JSONUtils.getInt("my_ing_num", jsonObjectData);

        buildDisplayList(jsonObjectData);
    }

    private void parseGameTags(JSONArray jsonArray, int size) {
        for (int i = 0; i < size; i++) {
            LiveGameTagModel model = new LiveGameTagModel();
            model.parse(JSONUtils.getJSONObject(i, jsonArray));
            gameTagList.add(model);
        }
    }

    private void buildDisplayList(JSONObject jsonObjectData) {
        if (!topTagSet.isEmpty()) {
            displayList.add(topTagSet);
        }
        if (!gameTagList.isEmpty()) {
            LiveTitleModel gameTagTitle = new LiveTitleModel();
            // The game-tag title reads its text from mc_recruit_hd in the same response, which is
            // why the raw object is passed in.
            gameTagTitle.parse(JSONUtils.getJSONObject("mc_recruit_hd", jsonObjectData));
            gameTagTitle.setType(LiveTitleModel.TYPE_GAME_TAG);
            displayList.add(gameTagTitle);
            LiveGameTagSet set = new LiveGameTagSet();
            // Tags are grouped into sets of up to three. A set is put into the list when its
            // second tag arrives, and it can still take a third afterwards. With six tags, set A
            // gets tags 1 to 3 and set B gets tags 4 to 6.
            for (LiveGameTagModel model : gameTagList) {
                if (set.getGameTags().size() < 3) {
                    set.getGameTags().add(model);
                    if (set.getGameTags().size() == 2) {
                        displayList.add(set);
                    }
                    continue;
                }
                set = new LiveGameTagSet();
                set.getGameTags().add(model);
            }
            // A plug bottom model closes the game-tag section.
            LivePlugBottomModel plugBottomModel = new LivePlugBottomModel();
            displayList.add(plugBottomModel);

        }

        if (recommendSet.getRecommends().size() > 0) {
            // Form 1 shows the hot recommendations as one block, followed by the banner, the game
            // recommendation, a title and the main lives. Any other form spreads the
            // recommendations inline.
            if (recommendSet.getForm() == 1) {
                displayList.add(recommendSet);
                bannerModel.setHasRecommend(true);
                LiveTitleModel titleModel = new LiveTitleModel();
                titleModel.setHasRecommendModule(true);
                titleModel.setType(LiveTitleModel.TYPE_HOT_REC);
                if (bannerModel != null && !bannerModel.isEmpty()) {
                    displayList.add(bannerModel);
                }
                if (gameRecommendSet.getRecommends().size() > 0) {
                    gameRecommendSet.setHasRecommendModule(true);
                    displayList.add(gameRecommendSet);
                }
                // The hot title is added only when main lives follow it.
                if (mainLiveList.size() > 0) {
                    displayList.add(titleModel);
                }
                for (Object object : mainLiveList) {
                    displayList.add(object);
                }
            } else {
                LiveTitleModel titleModel = new LiveTitleModel();
                titleModel.setType(LiveTitleModel.TYPE_HOT_REC);
                titleModel.setHasRecommendModule(false);
                bannerModel.setHasRecommend(false);
                titleModel.setAllLiveCount(recommendSet.getAllLiveCount());
                displayList.add(titleModel);
                // This edits the recommend set's own list. Inserting at index 1 twice puts the
                // banner before the game set: [r1, r2] becomes [r1, game, r2], then [r1, banner,
                // game, r2]. The size check above keeps index 1 in range.
                ArrayList<Object> recommends = recommendSet.getRecommends();
                if (gameRecommendSet.getRecommends().size() > 0) {
                    recommends.add(1, gameRecommendSet);
                }
                if (bannerModel != null && !bannerModel.isEmpty()) {
                    recommends.add(1, bannerModel);
                }
                for (Object object : recommends) {
                    displayList.add(object);
                }
                for (Object object : mainLiveList) {
                    displayList.add(object);
                }
            }
        } else {
            // With no hot recommendations, the banner and the game recommendation are woven into
            // the main lives instead.
            LiveTitleModel titleModel = new LiveTitleModel();
            titleModel.setHasRecommendModule(false);
            titleModel.setType(LiveTitleModel.TYPE_HOT_REC);
            bannerModel.setHasRecommend(false);
            titleModel.setAllLiveCount(recommendSet.getAllLiveCount());
            if (mainLiveList.size() > 0) {
                displayList.add(titleModel);
            }
            if (gameRecommendSet.getRecommends().size() > 0) {
                // With two or more lives, the game set goes second; otherwise it goes last. Lives
                // [a, b] become [a, game, b], and [a] becomes [a, game].
                if (mainLiveList.size() > 1) {
                    mainLiveList.add(1, gameRecommendSet);
                } else {
                    mainLiveList.add(gameRecommendSet);
                }
            }
            if (bannerModel != null && !bannerModel.isEmpty()) {
                // The banner follows the same second-slot rule. With fewer than two entries, it
                // goes just before the game set, so an empty main list with a game set becomes
                // [banner, game]. With fewer than two entries and no game set, the banner is left
                // out.
                if (mainLiveList.size() > 1) {
                    mainLiveList.add(1, bannerModel);
                } else {
                    int index = mainLiveList.indexOf(gameRecommendSet);
                    if (index >= 0) {
                        mainLiveList.add(index, bannerModel);
                    }
                }
            }
            for (Object object : mainLiveList) {
                displayList.add(object);
            }
        }
        // Always appended last, even when every other section is empty, so isEmpty reports false
        // after any parse.
        bottomModel.setAllLiveCounts(recommendSet.getAllLiveCount());
        displayList.add(bottomModel);
    }

    /**
     * No extra request parameters are sent.
     */
    @Override
    protected void buildRequestParams(String key, ArrayMap mParams) {

    }

    @Override
    public boolean isEmpty() {
        return displayList.isEmpty();
    }

    @Override
    protected void clearAllData() {
        topTagSet.clear();
        recommendSet.clear();
        bannerModel.clear();
        mainLiveList.clear();
        displayList.clear();
        liveReminderCount = 0;
        gameTagList.clear();
        gameRecommendSet.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        String url = "android/box/v3.2/live.html";
        super.loadData(url, 1, listener);
    }


}
