/*
 * Loads a forum's subscribed-post list page by page, together with the page's config and insert
 * cards. Callers set quanId, forumId and position, then call loadData; buildRequestParams sends
 * them with the base provider's startKey and a page size of 10. parseResponseData appends posts to
 * topics and cards to cardList, while each response overwrites todayPostNum, kindId and allowPost.
 * clearAllData resets all five results but leaves the request inputs untouched.
 */
package com.m4399.gamecenter.plugin.main.providers.gamehub;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubPlugCardModel;
import com.m4399.gamecenter.plugin.main.models.gamehub.GameHubPostModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 论坛订阅帖子列表
 */
public class ForumSubscribeProvider extends NetworkDataProvider implements IPageDataProvider {
    /**
     * 分区id
     */
    private int forumId;
    /**
     * 大区Id
     */
    private int quanId;
    /**
     * 帖子标题分类id
     */
    private int kindId;
    /**
     * 排序位置
     */
    private int position;
    /**
     * 是否允许发帖
     */
    private boolean allowPost;
    /**
     * 今日发帖数量
     */
    private int todayPostNum;
    /**
     * 最新发帖的数据
     */
    private ArrayList<GameHubPostModel> topics = new ArrayList<>();
    /**
     * card_list数据
     */
    private ArrayList<GameHubPlugCardModel> cardList = new ArrayList<>();

    /**
     * 发帖的标题分类id
     */
    public int getKindID() {
        // Holds the postKindId from the last parsed response's config, not a value set by callers,
        // since no setter writes it.
        return kindId;
    }

    /**
     * 是否允许发帖
     */
    public boolean isAllowPost() {
        return allowPost;
    }

    /**
     * 今日发帖数量
     */
    public int getTodayPostNum() {
        return todayPostNum;
    }

    /**
     * 获取插卡的数据
     */
    public ArrayList<GameHubPlugCardModel> getCardList() {
        return cardList;
    }

    /**
     * 获取最新发帖的数据
     */
    public ArrayList<GameHubPostModel> getTopics() {
        return topics;
    }

    /**
     * 设置分区id
     */
    public void setForumId(int forumId) {
        this.forumId = forumId;
    }

    /**
     * 设置大区Id
     */
    public void setQuanId(int quanId) {
        this.quanId = quanId;
    }

    /**
     * 设置 位置
     */
    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("app/forums/android/v3.2/forum-subscribe.html", 1, listener);
    }

    @Override
    protected void parseResponseData(JSONObject data) {
        // The scalar fields take the newest page's values, while the two lists keep growing across
        // pages until clearAllData runs.
        todayPostNum = JSONUtils.getInt("today_post_num", data);
        JSONArray dataTopic = JSONUtils.getJSONArray("data", data);
        for (int i = 0; i < dataTopic.length(); i++) {
            GameHubPostModel model = new GameHubPostModel();
            model.parse(JSONUtils.getJSONObject(i, dataTopic));
            topics.add(model);
        }

        JSONObject dataConfig = JSONUtils.getJSONObject("config", data);
        // kindId and allowPost are both read from the "config" object, not from the top level of
        // the response.
        kindId = JSONUtils.getInt("postKindId", dataConfig);
        allowPost = JSONUtils.getBoolean("postThread", dataConfig);

        JSONArray cardArray = JSONUtils.getJSONArray("card_list", data);
        // The length is read once before the loop, and each card element becomes one
        // GameHubPlugCardModel appended to cardList.
        for (int i = 0, len = cardArray.length(); i < len; i++) {
            GameHubPlugCardModel plugCardModel = new GameHubPlugCardModel();
            plugCardModel.parse(JSONUtils.getJSONObject(i, cardArray));
            cardList.add(plugCardModel);
        }
    }

    @Override
    protected void buildRequestParams(String url, ArrayMap params) {
        params.put("quanId", quanId);
        params.put("forumId", forumId);
        // position is sent under the key "ord", not "position".
        params.put("ord", position);
        params.put("n", 10);
        params.put("startKey", getStartKey());
    }

    @Override
    public boolean isEmpty() {
        // Emptiness depends on topics alone, so a response that carries only cards still counts as
        // empty.
        return topics.isEmpty();
    }

    @Override
    public void clearAllData() {
        todayPostNum = 0;
        topics.clear();
        cardList.clear();
        kindId = 0;
        allowPost = false;
    }

    @Override
    protected int getApiType() {
        return 3;
    }
}
