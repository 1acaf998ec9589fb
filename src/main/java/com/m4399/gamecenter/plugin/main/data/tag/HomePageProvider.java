/*
 * Loads a home-page payload from a fixed endpoint and parses up to five optional sections into
 * separate collections: gallery items, circle tags, new games grouped by a day value, video cards
 * and bulletins. parseResponseData checks each key with has() before reading it, so a response
 * missing a section leaves that collection untouched. No request parameters are added. isEmpty
 * looks only at the gallery, tag and new-game collections, so a response carrying only video cards
 * or bulletins still counts as empty. clearAllData empties all five collections.
 */
package com.m4399.gamecenter.plugin.main.data.tag;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;
import com.m4399.gamecenter.plugin.main.models.home.CircleTagModel;
import com.m4399.gamecenter.plugin.main.models.tags.BulletinModel;
import com.m4399.gamecenter.plugin.main.models.tags.GalleryModel;
import com.m4399.gamecenter.plugin.main.models.tags.VideoCardModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomePageProvider extends NetworkDataProvider implements IPageDataProvider {

    private List<GalleryModel> galleryList = Collections.emptyList();
    private List<CircleTagModel> tagList = Collections.emptyList();
    /**
     * The constructor makes this a LinkedHashMap, so iterating the map yields the day keys in the
     * order the "data" array first listed them.
     */
    private Map<Long, ArrayList<GameModel>> newGameMap = Collections.emptyMap();
    private List<VideoCardModel> videoCardList;
    private List<BulletinModel> bulletinList;

    public HomePageProvider() {
        tagList = new ArrayList<>();
        galleryList = new ArrayList<>();
        newGameMap = new LinkedHashMap<>();
        videoCardList = new ArrayList<>();
        bulletinList = new ArrayList<>();
    }

    public List<GalleryModel> getGalleryList() {
        return galleryList;
    }

    public List<CircleTagModel> getTagList() {
        return tagList;
    }

    public Map<Long, ArrayList<GameModel>> getNewGameMap() {
        return newGameMap;
    }

    public List<BulletinModel> getBulletinList() {
        return bulletinList;
    }

    public List<VideoCardModel> getVideoCardList() {
        return videoCardList;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        if (jsonObject.has("gallary")) {
            JSONArray galleryArray = JSONUtils.getJSONArray("gallary", jsonObject);
            // Only the gallery list is cleared before refilling, so a new gallery replaces the old
            // one. The tag, video and bulletin lists below append to what they already hold.
            galleryList.clear();
            for (int i = 0; i < galleryArray.length(); i++) {
                JSONObject galleryObject = JSONUtils.getJSONObject(i, galleryArray);
                GalleryModel galleryModel = new GalleryModel();
                galleryModel.parse(galleryObject);
                galleryList.add(galleryModel);
            }
        }

        if (jsonObject.has("links")) {
            JSONArray linksArray = JSONUtils.getJSONArray("links", jsonObject);
            for (int i = 0; i < linksArray.length(); i++) {
                JSONObject jsonObject1 = JSONUtils.getJSONObject(i, linksArray);
                CircleTagModel tag = new CircleTagModel();
                tag.parse(jsonObject1);
                tagList.add(tag);
            }
        }

        if (jsonObject.has("data")) {
            JSONArray dataArray = JSONUtils.getJSONArray("data", jsonObject);
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject data = JSONUtils.getJSONObject(i, dataArray);
                // Each element of "data" becomes one map entry keyed by its "day" value. A later
                // element with the same day replaces the earlier list instead of merging with it,
                // and a LinkedHashMap keeps the key's first insertion position. For example, days
                // 5, 6, 5 give two entries: 5 comes first and holds the games from the third
                // element.
                Long day = JSONUtils.getLong("day", data);
                JSONArray games = JSONUtils.getJSONArray("games", data);
                ArrayList<GameModel> models = new ArrayList<>();
                // Games are parsed in array order into a new list for each day, so an empty
                // "games" array still produces a map entry with an empty list.
                for (int j = 0; j < games.length(); j++) {
                    JSONObject game = JSONUtils.getJSONObject(j, games);
                    GameModel model = new GameModel();
                    model.parse(game);
                    models.add(model);
                }
                newGameMap.put(day, models);
            }
        }

        if(jsonObject.has("video_card")){
            JSONArray videoArray = JSONUtils.getJSONArray("video_card", jsonObject);
            for (int i = 0; i < videoArray.length(); i++) {
                JSONObject object = JSONUtils.getJSONObject(i, videoArray);
                VideoCardModel model = new VideoCardModel();
                model.parse(object);
                videoCardList.add(model);
            }
        }

        if(jsonObject.has("bulletin")){
            JSONArray bulletinArray = JSONUtils.getJSONArray("bulletin", jsonObject);
            for (int i = 0; i < bulletinArray.length(); i ++){
                JSONObject object = JSONUtils.getJSONObject(i, bulletinArray);
                BulletinModel model = new BulletinModel();
                model.parse(object);
                bulletinList.add(model);
            }
        }
    }

    @Override
    protected void buildRequestParams(String url, ArrayMap params) {
    }

    @Override
    protected int getApiType() {
        return 1;
    }


    @Override
    public boolean isEmpty() {
        return galleryList.isEmpty() && tagList.isEmpty() && newGameMap.isEmpty();
    }

    @Override
    public void clearAllData() {
        galleryList.clear();
        tagList.clear();
        newGameMap.clear();
        videoCardList.clear();
        bulletinList.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener loadPageEventListener) {
        super.loadData("android/box/v4.0/gameCustom-GameNew.html", 1, loadPageEventListener);
    }
}
