/*
 * Loads one category page for the kind chosen at construction: a tag id, a slide gallery, tag
 * entries and a game list. The category type only picks the request path in loadData; parsing is
 * the same for every kind. Tags and kinds share one list, and all three lists keep growing across
 * parses until clearAllData empties them and resets the tag id.
 */
package com.m4399.gamecenter.plugin.main.data.tag;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;
import com.m4399.gamecenter.plugin.main.models.home.CircleTagModel;
import com.m4399.gamecenter.plugin.main.models.tags.GalleryModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @功能描述: 游戏 游戏类型 + 标签信息 + 游戏列表（3种）
 */
public class GameCategoryProvider extends NetworkDataProvider implements IPageDataProvider {


    // 分类类型，决定请求的接口
    private int categoryType;

    /**
     * 萌妹游戏
     */
    public final static int GIRL_GAME = 1;
    /**
     * 破解游戏
     */
    public final static int CRACK_GAME = 2;

    /**
     * Slides parsed from the gallery array, in server order.
     */
    private List<GalleryModel> galleryList;
    /**
     * Holds both the tags array and the kinds array, tags first.
     */
    private List<CircleTagModel> tagList;
    private List<GameModel> gameList;
    private int tagId;

    /**
     * Only GIRL_GAME and CRACK_GAME select a request path in loadData.
     */
    public GameCategoryProvider(int type) {
        super();
        categoryType = type;
        galleryList = new ArrayList<GalleryModel>();
        tagList = new ArrayList<CircleTagModel>();
        gameList = new ArrayList<GameModel>();

    }

    public int getTagId() {
        return tagId;
    }

    public List<GalleryModel> getGalleryList() {
        return galleryList;
    }

    public List<CircleTagModel> getTagList() {
        return tagList;
    }

    public List<GameModel> getGameList() {
        return gameList;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        // A null response leaves all lists and the tag id as they were.
        if (jsonObject != null) {
            // The tag id is overwritten only when the key is present, otherwise the previous value
            // (0 after clearAllData) stays.
            if (jsonObject.has("tagId")) {
                tagId = JSONUtils.getInt("tagId", jsonObject);
            }
            // 游戏幻灯片
            if (jsonObject.has("gallary")) {
                JSONArray array = JSONUtils.getJSONArray("gallary", jsonObject);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = JSONUtils.getJSONObject(i, array);
                    GalleryModel model = new GalleryModel();
                    model.parse(object);
                    galleryList.add(model);
                }
            }
            // 标签信息
            if (jsonObject.has("tags")) {
                JSONArray array = JSONUtils.getJSONArray("tags", jsonObject);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = JSONUtils.getJSONObject(i, array);
                    CircleTagModel model = new CircleTagModel();
                    model.parse(object);
                    tagList.add(model);
                }
            }
            // 按类型浏览
            if (jsonObject.has("kinds")) {
                JSONArray array = JSONUtils.getJSONArray("kinds", jsonObject);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = JSONUtils.getJSONObject(i, array);
                    CircleTagModel model = new CircleTagModel();
                    model.parse(object);
                    tagList.add(model);
                }
            }
            // 游戏列表
            if (jsonObject.has("data")) {
                // Games are appended, so a second page extends the list of the first.
                JSONArray array = JSONUtils.getJSONArray("data", jsonObject);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = JSONUtils.getJSONObject(i, array);
                    GameModel model = new GameModel();
                    model.parse(object);
                    gameList.add(model);
                }
            }

        }
    }

    @Override
    protected void buildRequestParams(String requestApiUrl, ArrayMap params) {
        // Asks for 20 items per page, starting at the key held by the base.
        params.put("n", 20);
        params.put("startKey", getStartKey());
    }

    @Override
    public boolean isEmpty() {
        // Empty only when all three lists are empty, so a response carrying just a tag id still
        // counts as empty.
        return galleryList.isEmpty() && tagList.isEmpty() && gameList.isEmpty();
    }

    @Override
    public void clearAllData() {
        galleryList.clear();
        tagList.clear();
        gameList.clear();
        // Resets the tag id as well, so a reload that lacks tagId does not keep the old one.
        tagId = 0;
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        String action = "";
        // The path is chosen on each call from the type given to the constructor.
        switch (categoryType) {
            case GIRL_GAME:
                action = "app/android/v4.0/custom-gameGirl.html";
                break;
            case CRACK_GAME:
                action = "app/android/v4.0/custom-gameCrack.html";
                break;
        }
        super.loadData(action, 1, listener);
    }

    protected int getApiType() {
        return 1;
    }
}
