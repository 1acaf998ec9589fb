/*
 * Builds the flat, ordered item list for a game detail's play-together tab from one response.
 * parseResponseData checks sections in a fixed order: clan, video, lastPlayers, topic, feed. Each
 * section that is present appends a title model, its items and, for topic and feed, a bottom join
 * model to dataList. The list's order is therefore the display order. Call setGameID and
 * setGameName before loading: the id goes into the request, and both are copied into title and
 * bottom models. getDataList hands out a read-only view, and getPayingViewHolderIndex tells where
 * the playing section's title sits.
 */
package com.m4399.gamecenter.plugin.main.providers;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameDetailTogetherBottomModel;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameDetailTogetherFamilyModel;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameDetailTogetherHubModel;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameDetailTogetherPlayingModel;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameDetailTogetherPlayingSubModel;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameDetailTogetherTitleModel;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GameDetailTogetherVideoModel;
import com.m4399.gamecenter.plugin.main.models.gamedetail.GamePlayTogetherVideoModel;
import com.m4399.gamecenter.plugin.main.models.zone.ZoneModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <li>操作详情页的一起玩</li>
 */
public class GameDetailTogetherProvider extends NetworkDataProvider implements IPageDataProvider {
    /**
     * Cap on feed items: a feed list of 14 entries adds only its first 10.
     */
    public static final int MAX_FEED_COUNT = 10;
    /**
     * Used twice: as the number of players shown and as the number of random indexes randomIndexes
     * returns for clans.
     */
    public static final int MAX_PLAYING_COUNT = 3;
    private int gameId;
    private String gameName;
    /**
     * 正在一起玩的ViewHolder index
     */
    private int payingViewHolderIndex;
    /**
     * 一起玩 所有数据，包含各种ViewModel
     */
    private List<Object> dataList = new ArrayList<>();

    public void setGameID(int gameId) {
        this.gameId = gameId;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public List<Object> getDataList() {
        // Collections.unmodifiableList returns a live view, so later loads and clears show up
        // through a list obtained earlier.
        return Collections.unmodifiableList(dataList);
    }

    public int getPayingViewHolderIndex() {
        return payingViewHolderIndex;
    }

    @Override
    public void loadData(ILoadPageEventListener loadPageEventListener) {
        super.loadData("app/android/v3.9/gameDetail-play.html", 1, loadPageEventListener);
    }

    /**
     * 解析数据
     *
     * @param jsonData 返回json数据
     */
    @Override
    protected void parseResponseData(JSONObject jsonData) {
        // The order of these checks fixes the section order in dataList; reordering them reorders
        // the screen.
        if (jsonData.has("clan")) {
            parseClan(jsonData);
        }
        if (jsonData.has("video")) {
            parseVideo(jsonData);
        }
        if (jsonData.has("lastPlayers")) {
            parsePlayers(jsonData, "lastPlayers");
        }
        if (jsonData.has("topic")) {
            parseTopic(jsonData);
        }
        if (jsonData.has("feed")) {
            parseFeed(jsonData);
        }
    }

    /**
     * 解析正在玩
     *
     * @param jsonData json
     */
    private void parsePlayers(JSONObject jsonData, String key) {
        JSONArray playingUserArray = JSONUtils.getJSONArray(key, jsonData);
        // A section appears only with at least 3 players, and only the first 3 are used. With 5
        // players you get a title and one playing model holding players 0, 1 and 2; with 2 players
        // nothing is added.
        if (playingUserArray.length() >= MAX_PLAYING_COUNT) {
            //一起玩标题
            GameDetailTogetherTitleModel playingTitle = new GameDetailTogetherTitleModel();
            playingTitle.setType(GameDetailTogetherTitleModel.TYPE_PLAYING);
            dataList.add(playingTitle);
            //正在一起玩 下标
            payingViewHolderIndex = dataList.size() - 1;
            //正在一起玩
            GameDetailTogetherPlayingModel playingModel = new GameDetailTogetherPlayingModel();
            dataList.add(playingModel);
            for (int i = 0; i < MAX_PLAYING_COUNT; i++) {
                JSONObject jsonObject = JSONUtils.getJSONObject(i, playingUserArray);
                GameDetailTogetherPlayingSubModel model = new GameDetailTogetherPlayingSubModel();
                model.parse(jsonObject);
                playingModel.getModels().add(model);
            }
        }

    }

    /**
     * 解析玩家说
     *
     * @param jsonData
     */
    private void parseFeed(JSONObject jsonData) {
        JSONObject feedJson = JSONUtils.getJSONObject("feed", jsonData);
        JSONArray feedArray = JSONUtils.getJSONArray("list", feedJson);
        // The title only appears when the list is non-empty, and its "more" flag comes from the
        // feed object, not the list.
        if (feedArray.length() > 0) {
            //创建 玩家说标题
            GameDetailTogetherTitleModel playersSayTitle = new GameDetailTogetherTitleModel();
            playersSayTitle.setType(GameDetailTogetherTitleModel.TYPE_FEED);
            playersSayTitle.setGameName(gameName);
            playersSayTitle.setGameID(gameId);
            playersSayTitle.setHaveMore(JSONUtils.getBoolean("more", feedJson));
            dataList.add(playersSayTitle);
        }
        // Takes the smaller of the list length and 10; for example, 6 entries give 6 ZoneModels
        // and 14 give 10.
        int maxIndex = feedArray.length() > MAX_FEED_COUNT ? MAX_FEED_COUNT : feedArray.length();
        //创建玩家说
        for (int index = 0; index < maxIndex; index++) {
            JSONObject object = JSONUtils.getJSONObject(index, feedArray);
            ZoneModel model = new ZoneModel();
            model.parse(object);
            dataList.add(model);
        }

        // The join footer follows the feed items only when the list is non-empty, matching the
        // title check above.
        if (feedArray.length() > 0) {
            //加入
            GameDetailTogetherBottomModel bottomModel = new GameDetailTogetherBottomModel();
            bottomModel.setType(GameDetailTogetherBottomModel.TYPE_ZONE);
            bottomModel.setGameName(gameName);
            bottomModel.setGameID(gameId);
            dataList.add(bottomModel);
        }
    }

    /**
     * 解析话题
     *
     * @param jsonData
     */
    private void parseTopic(JSONObject jsonData) {
        JSONObject topicJson = JSONUtils.getJSONObject("topic", jsonData);
        JSONArray clansArray = JSONUtils.getJSONArray("list", topicJson);
        if (clansArray.length() > 0) {
            //创建话题标题
            GameDetailTogetherTitleModel hubsTitle = new GameDetailTogetherTitleModel();
            hubsTitle.setType(GameDetailTogetherTitleModel.TYPE_TOPIC);
            hubsTitle.setHaveMore(JSONUtils.getBoolean("more", topicJson));
            hubsTitle.setGameID(gameId);
            dataList.add(hubsTitle);
            //创建话题列表
            for (int index = 0; index < clansArray.length(); index++) {
                JSONObject object = JSONUtils.getJSONObject(index, clansArray);
                GameDetailTogetherHubModel model = new GameDetailTogetherHubModel();
                model.parse(object);
                dataList.add(model);
                // Keeps the first nonzero forum id found. If the first hub has id 0 and the second
                // 12, the title gets 12; every later hub is ignored for this.
                if (hubsTitle.getForumsID() == 0) {//设置话题区版块ID
                    hubsTitle.setForumsID(model.getForumId());
                }
            }
            //加入话题
            GameDetailTogetherBottomModel model = new GameDetailTogetherBottomModel();
            model.setType(GameDetailTogetherBottomModel.TYPE_TOPIC);
            model.setGameID(gameId);
            // The footer takes the title's forum id, which stays 0 when no hub supplied one.
            model.setForumsID(hubsTitle.getForumsID());
            dataList.add(model);
        }
    }

    /**
     * 解析视频
     *
     * @param jsonData
     */
    private void parseVideo(JSONObject jsonData) {
        // Serves only to find the pair model by i / 2; only the pair models themselves go into
        // dataList.
        List<GameDetailTogetherVideoModel> videoList = new ArrayList<>();
        JSONObject videoJson = JSONUtils.getJSONObject("video", jsonData);
        JSONArray videoArray = JSONUtils.getJSONArray("list", videoJson);
        if (videoArray.length() > 0) {
            //创建游戏视频标题
            GameDetailTogetherTitleModel videoTitle = new GameDetailTogetherTitleModel();
            videoTitle.setType(GameDetailTogetherTitleModel.TYPE_VIDEO);
            videoTitle.setGameID(gameId);
            videoTitle.setHaveMore(JSONUtils.getBoolean("more", videoJson));
            dataList.add(videoTitle);
        }
        //游戏视频列表
        for (int i = 0; i < videoArray.length(); i++) {
            JSONObject object = JSONUtils.getJSONObject(i, videoArray);
            GamePlayTogetherVideoModel model = new GamePlayTogetherVideoModel();
            model.parse(object);
            // Videos are grouped in twos: indices 0 and 1 share the first model, 2 and 3 the
            // second. Five videos make three models, the last holding one video.
            if (i % 2 != 0) {//两个视频组合为一个diff对象
                videoList.get(i / 2).getVideos().add(model);
            } else {
                GameDetailTogetherVideoModel videosModel = new GameDetailTogetherVideoModel();
                videosModel.getVideos().add(model);
                videoList.add(videosModel);
                dataList.add(videosModel);
            }
        }
    }

    /**
     * 解析家族
     */
    private void parseClan(JSONObject jsonData) {
        JSONObject clanJson = JSONUtils.getJSONObject("clan", jsonData);
        JSONArray clansArray = JSONUtils.getJSONArray("list", clanJson);
        if (clansArray.length() > 0) {
            //创建 创建游戏家族标题
            GameDetailTogetherTitleModel titleModel = new GameDetailTogetherTitleModel();
            titleModel.setType(GameDetailTogetherTitleModel.TYPE_CLAN);
            titleModel.setGameID(gameId);
            titleModel.setHaveMore(JSONUtils.getBoolean("more", clanJson));
            titleModel.setGameName(gameName);
            dataList.add(titleModel);
        }
        // With more than 3 clans, 3 distinct random ones are shown; with 3 or fewer, all are shown
        // in order. For example, 7 clans give three different indexes from 0 to 6.
        if (clansArray.length() > 3) {
            int[] ints = randomIndexes(clansArray.length());
            for (int index : ints) {
                JSONObject object = JSONUtils.getJSONObject(index, clansArray);
                GameDetailTogetherFamilyModel model = new GameDetailTogetherFamilyModel();
                model.parse(object);
                dataList.add(model);
            }
        } else {
            for (int i = 0; i < clansArray.length(); i++) {
                JSONObject object = JSONUtils.getJSONObject(i, clansArray);
                GameDetailTogetherFamilyModel model = new GameDetailTogetherFamilyModel();
                model.parse(object);
                dataList.add(model);
            }
        }
    }

    /**
     * 建立请求参数的键值对
     *
     * @param httpMethod http请求方式
     */
    @Override
    protected void buildRequestParams(String httpMethod, ArrayMap<String, Object> params) {
        // Only the game id is sent; gameName is used only to fill the models.
        params.put("id", gameId);
    }

    @Override
    public boolean isEmpty() {
        return dataList.isEmpty();
    }

    @Override
    public void clearAllData() {
        // Clears the items but not payingViewHolderIndex.
        dataList.clear();
    }

    /**
     * 在 in 随机生成 out个不重复的数
     *
     * @param in 取值上限（不含）
     * @return 不重复的下标
     */
    private int[] randomIndexes(int in) {
        // Always returns exactly 3 indexes, so in must be at least 3 or the loop never ends; the
        // only caller passes more than 3.
        int out = MAX_PLAYING_COUNT;
        int[] arr = new int[out];
        int index = 0;
        boolean checkFlag;
        while (index < arr.length) {
            // Draws an index in the range 0 to in minus 1, then the inner loop rejects it if it
            // was already chosen, so the loop repeats until 3 distinct indexes are stored.
            int i = Math.abs(new Random(System.currentTimeMillis()).nextInt()) % in;
            checkFlag = false;
            for (int j = 0; j < index; j++) {
                if (arr[j] == i) {
                    checkFlag = true;
                    break;
                }
            }
            if (!checkFlag) {
                arr[index++] = i;
            }
        }
        return arr;
    }

    @Override
    protected int getApiType() {
        return 3;
    }

}
