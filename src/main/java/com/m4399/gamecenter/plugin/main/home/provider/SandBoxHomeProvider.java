/*
 * Loads the sandbox home page from one network endpoint and turns its JSON into a single mixed
 * list for display. parseResponseData reads each optional top-level section into its own list or
 * model, adding to whatever earlier pages left there. buildDisplayList then rebuilds dataList from
 * all of those sections. dataList holds section title strings, whole lists as single rows and
 * individual game models, so whoever reads it must check each element's type. clearAllData empties
 * every section so that a fresh load starts over.
 */
package com.m4399.gamecenter.plugin.main.home.provider;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;
import com.m4399.gamecenter.plugin.main.models.home.SandBoxBlockPostModel;
import com.m4399.gamecenter.plugin.main.models.home.SandBoxNewGameModel;
import com.m4399.gamecenter.plugin.main.models.home.SandBoxRecGameModel;
import com.m4399.gamecenter.plugin.main.models.home.SandBoxTagModel;
import com.m4399.gamecenter.plugin.main.models.tags.GalleryModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 盒子首页
 */

public class SandBoxHomeProvider extends NetworkDataProvider implements IPageDataProvider {
    /**
     * Gallery entries are parsed and exposed through getGalleryList, but they are never put into
     * dataList.
     */
    private List<GalleryModel> galleryList = new ArrayList<>();
    private List<SandBoxTagModel> tagList = new ArrayList<>();
    private List<SandBoxRecGameModel> recGameList = new ArrayList<>();
    private List<SandBoxNewGameModel> newGameList = new ArrayList<>();
    /**
     * Stays null until a response carries a forums object, and each such response replaces it with
     * a new model.
     */
    private SandBoxBlockPostModel blockPost;
    private List<GameModel> gameList = new ArrayList<>();
    /**
     * Raw list that mixes types: the tag list as one element, String section titles, individual
     * recommended and quality game models, the whole sorted new-game list as one element, and the
     * forum block model.
     */
    private List dataList = new ArrayList<>();

    public List getDataList() {
        return dataList;
    }

    @Override
    protected int getApiType() {
        return 1;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObjectData) {
        // Every section is optional. A missing key leaves that section as it was, and a present
        // section appends to the entries kept from earlier pages.
        if (jsonObjectData.has("gallary")) {
            JSONArray gallary = JSONUtils.getJSONArray("gallary", jsonObjectData);
            parseGalleryList(gallary);
        }
        if (jsonObjectData.has("links")) {
            JSONArray links = JSONUtils.getJSONArray("links", jsonObjectData);
            parseTagList(links);
        }
        if (jsonObjectData.has("recommend")) {
            JSONArray recommend = JSONUtils.getJSONArray("recommend", jsonObjectData);
            parseRecGameList(recommend);
        }
        if (jsonObjectData.has("gameNew")) {
            JSONArray gameNew = JSONUtils.getJSONArray("gameNew", jsonObjectData);
            parseNewGameList(gameNew);
        }
        if (jsonObjectData.has("forums")) {
            blockPost = new SandBoxBlockPostModel();
            JSONObject forums = JSONUtils.getJSONObject("forums", jsonObjectData);
            blockPost.parse(forums);
        }

        if (jsonObjectData.has("list")) {
            JSONArray list = JSONUtils.getJSONArray("list", jsonObjectData);
            parseGameList(list);
        }

        buildDisplayList();
    }

    public List<GalleryModel> getGalleryList() {
        return galleryList;
    }

    private void buildDisplayList() {
        // The list is rebuilt from scratch each time, so repeated responses do not duplicate rows
        // even though the section lists keep growing.
        dataList.clear();
        if (!tagList.isEmpty()) {
            // The tag list goes in as one element, so all the tags occupy a single row.
            dataList.add(tagList);
        }
        if (!recGameList.isEmpty()) {
            dataList.add("小编推荐");
            dataList.addAll(recGameList);
        }

        if (!newGameList.isEmpty()) {
            dataList.add("新游推荐");
            // Sorts newest first. For publish times 100 and 200, the comparator returns 1 for
            // (100, 200), which places 200 ahead.
            Collections.sort(newGameList, new Comparator() {
                public int compare(Object o1, Object o2) {
                    return compareByPublishTime((SandBoxNewGameModel)o1, (SandBoxNewGameModel) o2);
                }

                public int compareByPublishTime(SandBoxNewGameModel object1, SandBoxNewGameModel object2) {
                    return object1.getPublishTime() < object2.getPublishTime() ? 1
                            : (object1.getPublishTime() > object2.getPublishTime() ? -1 : 0);
                }
            });
            // Unlike the recommended and quality lists, the new games are added after their title
            // as one element rather than spread out.
            dataList.add(newGameList);
        }

        // The forum block is shown only if a response supplied it and it parsed to something
        // non-empty.
        if (blockPost != null && !blockPost.isEmpty()) {
            dataList.add(blockPost);
        }

        if (!gameList.isEmpty()) {
            dataList.add("精品推荐");
            dataList.addAll(gameList);
        }
    }

    private void parseGameList(JSONArray list) {
        int size = list.length();
        for (int i = 0; i < size; i++) {
            GameModel model = new GameModel();
            model.parse(JSONUtils.getJSONObject(i, list));
            gameList.add(model);
        }
    }

    private void parseNewGameList(JSONArray gameNew) {
        int size = gameNew.length();
        for (int i = 0; i < size; i++) {
            SandBoxNewGameModel model = new SandBoxNewGameModel();
            model.parse(JSONUtils.getJSONObject(i, gameNew));
            // Publish times are compared with the current time in seconds, so games with a future
            // publish time are dropped. At now = 1000, a game published at 1001 is skipped.
            if (model.getPublishTime() <= System.currentTimeMillis() / 1000) {
                newGameList.add(model);
            }
        }
    }

    private void parseRecGameList(JSONArray recommend) {
        int size = recommend.length();
        for (int i = 0; i < size; i++) {
            SandBoxRecGameModel model = new SandBoxRecGameModel();
            model.parse(JSONUtils.getJSONObject(i, recommend));
            recGameList.add(model);
        }
    }


    private void parseTagList(JSONArray jsonArray) {
        int size = jsonArray.length();
        for (int i = 0; i < size; i++) {
            JSONObject jsonObject = JSONUtils.getJSONObject(i, jsonArray);
            SandBoxTagModel model = new SandBoxTagModel();
            model.parse(jsonObject);
            tagList.add(model);
        }
    }

    private void parseGalleryList(JSONArray jsonArray) {
        int size = jsonArray.length();
        for (int i = 0; i < size; i++) {
            GalleryModel model = new GalleryModel();
            model.parse(JSONUtils.getJSONObject(i, jsonArray));
            galleryList.add(model);
        }
    }

    @Override
    protected void buildRequestParams(String key, ArrayMap mParams) {
        // Only the paging start key is sent.
        mParams.put("startKey", getStartKey());
    }

    @Override
    public boolean isEmpty() {
        // Tags, new games, the gallery and the forum block do not count here, so a response with
        // only those sections still reports empty.
        return recGameList.isEmpty() && gameList.isEmpty();
    }

    @Override
    protected void clearAllData() {
        galleryList.clear();
        tagList.clear();
        recGameList.clear();
        newGameList.clear();
        // The block model is cleared in place rather than set to null, so buildDisplayList then
        // relies on its isEmpty check.
        if (blockPost != null) {
            blockPost.clear();
        }
        gameList.clear();
        dataList.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        String url = "android/box/v4.0/gameCustom-sandbox.html";
        super.loadData(url, 1, listener);
    }
}
