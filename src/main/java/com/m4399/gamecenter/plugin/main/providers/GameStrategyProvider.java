/*
 * Builds the strategy tab of a game detail page as one flat list of rows of mixed model types.
 * Each response rebuilds dataSource from scratch in a fixed order. It starts with either a search
 * row plus the category model, when the response yields categories, or up to five plain news or
 * video rows plus an optional footer, when it does not. After that come an optional
 * recommended-news section of at most four items and an optional video section of at most three.
 * Callers set the game id and name before loading and read the rows through getDataSource.
 */
package com.m4399.gamecenter.plugin.main.providers;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameDetailStrategyCategoryModel;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameDetailStrategyTitleModel;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameStrategyFootModel;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameStrategySearchModel;
import com.m4399.gamecenter.plugin.main.models.gamedetail.NewsInfoModel;
import com.m4399.gamecenter.plugin.main.models.gamedetail.VideoInfoModel;
import com.m4399.gamecenter.plugin.main.models.home.InformationModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏详细攻略获取类
 */

public class GameStrategyProvider extends NetworkDataProvider implements IPageDataProvider {

    /**
     * Caps on the rows taken from the recommended-news array, the video array and the
     * uncategorized news list, in that order.
     */
    public static final int NUM_COUNT_INFO = 4;
    public static final int NUM_COUNT_VIDEO = 3;
    public static final int NUM_NO_DIRECTORY_NEWS_COUNT = 5;
    /**
     * Copied from the video section's "more" value and passed to that section's title row.
     */
    private boolean hasMoreVideo;
    /**
     * Copied from the recommended-news section's "more" value and passed to that section's title
     * row.
     */
    private boolean hasMoreNews;
    private int gameId;
    private String gameName;
    /**
     * Total reported under news_list; it is compared with the five-row cap to decide whether to
     * add the footer.
     */
    private int newsCount;
    /**
     * Rows of several model types in display order; consumers must check each element's type.
     */
    private ArrayList<Object> dataSource = new ArrayList<>();

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setGameID(int gameId) {
        this.gameId = gameId;
    }

    @Override
    protected int getApiType() {
        return 1;
    }

    @Override
    protected void parseResponseData(JSONObject httpData) {
        // Clearing first makes each response replace the rows rather than extend them, so later
        // pages do not build up here.
        dataSource.clear();

        GameDetailStrategyCategoryModel categoryModel = new GameDetailStrategyCategoryModel();
        categoryModel.setGameId(gameId);
        // The category model parses the whole response itself, and whether it is empty picks which
        // of the two leading layouts is built.
        categoryModel.parse(httpData);
        if (categoryModel.isEmpty()) {
            JSONObject newsListJsonObject = JSONUtils.getJSONObject("news_list", httpData);
            // "count" is read only when present; otherwise newsCount keeps its value from an
            // earlier response.
            if (newsListJsonObject.has("count")) {
                newsCount= JSONUtils.getInt("count", newsListJsonObject);
            }
            JSONArray newsListArray = JSONUtils.getJSONArray("list", newsListJsonObject);
            // Worked: 8 entries give 5 rows, and 3 entries give 3.
            int count = newsListArray.length() > NUM_NO_DIRECTORY_NEWS_COUNT ? NUM_NO_DIRECTORY_NEWS_COUNT : newsListArray.length();
            for (int i = 0; i < count; i++) {
                JSONObject jsonObject = JSONUtils.getJSONObject(i, newsListArray);
                // Entries flagged is_video become VideoInfoModel rows; all others become
                // NewsInfoModel rows that carry the game id.
                boolean isVideo = JSONUtils.getBoolean("is_video", jsonObject);
                if (!isVideo) {
                    NewsInfoModel newInfoModel = new NewsInfoModel();
                    newInfoModel.setGameId(gameId);
                    newInfoModel.parse(jsonObject);
                    dataSource.add(newInfoModel);
                } else {
                    VideoInfoModel videoInfoModel = new VideoInfoModel();
                    videoInfoModel.parse(jsonObject);
                    dataSource.add(videoInfoModel);
                }
            }
            // The footer appears only when the reported total exceeds the five rows shown: a count
            // of 12 adds one footer after the items, and a count of exactly 5 adds none.
            if (newsCount>NUM_NO_DIRECTORY_NEWS_COUNT) {
                GameStrategyFootModel footModel = new GameStrategyFootModel();
                footModel.setGameName(gameName);
                footModel.setGameId(gameId);
                dataSource.add(footModel);
            }
        } else {
            // With categories present, the search row always comes before the category row.
            GameStrategySearchModel searchModel = new GameStrategySearchModel();
            searchModel.setGameId(gameId);
            dataSource.add(searchModel);
            dataSource.add(categoryModel);
        }
        if (httpData.has("news_recommend")) {
            JSONObject jsonObject = JSONUtils.getJSONObject("news_recommend", httpData);
            // Only a "more" value of exactly 1 counts as true.
            hasMoreNews = (JSONUtils.getInt("more", jsonObject) == 1) ? true : false;
            JSONArray jsonArray = JSONUtils.getJSONArray("list", jsonObject);
            // The title row is added only when the section has at least one item, so an empty
            // section adds no rows at all.
            if (jsonArray.length() > 0) {
                GameDetailStrategyTitleModel titleModel = new GameDetailStrategyTitleModel();
                titleModel.setGameId(gameId);
                // Type 1 marks this as the news section title; the video section below uses type
                // 2.
                titleModel.setType(1);
                titleModel.setShowMore(hasMoreNews);
                dataSource.add(titleModel);
            }

            int count = jsonArray.length() > NUM_COUNT_INFO ? NUM_COUNT_INFO : jsonArray.length();
            for (int i = 0; i < count; i++) {
                JSONObject object = JSONUtils.getJSONObject(i, jsonArray);
                InformationModel newsInfoModel = new InformationModel();
                newsInfoModel.parse(object);
                // An item with no game id (0) takes this provider's id; a nonzero id is kept.
                if (newsInfoModel.getGameId() == 0) {
                    newsInfoModel.setGameId(gameId);
                }
                dataSource.add(newsInfoModel);
            }
        }

        if (httpData.has("video")) {
            JSONObject jsonObject = JSONUtils.getJSONObject("video", httpData);
            hasMoreVideo = (JSONUtils.getInt("more", jsonObject) == 1) ? true : false;
            JSONArray jsonArray = JSONUtils.getJSONArray("list", jsonObject);
            if (jsonArray.length() > 0) {
                GameDetailStrategyTitleModel titleModel = new GameDetailStrategyTitleModel();
                titleModel.setGameId(gameId);
                titleModel.setType(2);
                titleModel.setShowMore(hasMoreVideo);
                dataSource.add(titleModel);
            }
            // Caps video rows at three, so five videos give three rows after the title.
            int jsonCount = jsonArray.length() > NUM_COUNT_VIDEO ? NUM_COUNT_VIDEO : jsonArray.length();
            for (int i = 0; i < jsonCount; i++) {
                JSONObject object = JSONUtils.getJSONObject(i, jsonArray);
                VideoInfoModel videoInfoModel = new VideoInfoModel();
                videoInfoModel.parse(object);
                dataSource.add(videoInfoModel);
            }
        }
    }

    public ArrayList<Object> getDataSource() {
        return dataSource;
    }

    @Override
    protected void buildRequestParams(String url, ArrayMap<String, Object> requestMapParams) {
        // This endpoint takes the game under "id" rather than "gameId".
        requestMapParams.put("id", gameId);
        requestMapParams.put("startKey", getStartKey());
    }

    @Override
    public boolean isEmpty() {
        return dataSource.isEmpty();
    }

    @Override
    protected void clearAllData() {
        dataSource.clear();
        // Both more-flags are reset along with the rows, so a fresh load starts with no "show
        // more" state.
        hasMoreVideo = false;
        hasMoreNews = false;
    }

    @Override
    public void loadData(ILoadPageEventListener loadPageEventListener) {
        super.loadData("app/android/v3.1/gameDetail-news.html", 1, loadPageEventListener);
    }
}
