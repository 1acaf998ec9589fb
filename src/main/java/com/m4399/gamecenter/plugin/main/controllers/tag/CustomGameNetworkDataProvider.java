/*
 * Loads the custom net-game page from one network response and splits it into the sections the
 * page shows: up to three gallery banners plus a separate plugin card, collection tags,
 * recommended games, new games, test games, news and per-category game lists. parseResponseData
 * fills each section from whichever JSON keys are present, and the getters hand out those same
 * collections. isEmpty decides whether anything was loaded, and clearAllData empties every
 * section. Most sections are appended to rather than replaced while parsing, so clearAllData has
 * to run before a fresh load or entries pile up.
 */
package com.m4399.gamecenter.plugin.main.controllers.tag;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.CommonHeadTitleModel;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;
import com.m4399.gamecenter.plugin.main.models.game.NetGameTestModel;
import com.m4399.gamecenter.plugin.main.models.home.CircleTagModel;
import com.m4399.gamecenter.plugin.main.models.tags.GalleryModel;
import com.m4399.gamecenter.plugin.main.models.tags.NetGameModel;
import com.m4399.gamecenter.plugin.main.models.tags.NetGameNewsModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomGameNetworkDataProvider extends NetworkDataProvider implements
        IPageDataProvider {

    private ArrayList<GalleryModel> galleryList = new ArrayList<GalleryModel>();//轮播图
    private ArrayList<CircleTagModel> tagList = new ArrayList<CircleTagModel>();//合集
    private ArrayList<GameModel> recommendGameList = new ArrayList<GameModel>( );//网游推荐
    private ArrayList<NetGameTestModel> testGameList = new ArrayList<NetGameTestModel>();//测试
    private ArrayList<NetGameNewsModel> netGameNewsList = new ArrayList<NetGameNewsModel>();//新闻
    private ArrayList<NetGameModel> newGameRecommendList = new ArrayList<NetGameModel>();//新游
    /**
     * Taken from the gallery entry at index 3, not from galleryList; it is only replaced when a
     * response has at least four gallery entries.
     */
    private GalleryModel pluginCardModel;//插件卡片
    /**
     * A LinkedHashMap keeps the categories in the order the response lists them, so iterating the
     * map follows that order.
     */
    private Map<CommonHeadTitleModel, List<NetGameModel>> categoryMap = new LinkedHashMap<>();//网游genre

    /**
     * Each getter returns the field itself, not a copy, so callers see later parses and clears of
     * the same collection.
     */
    public List<GalleryModel> getGalleryList() {
        return galleryList;
    }

    public GalleryModel getPluginCardModel() {
        return pluginCardModel;
    }

    public List<CircleTagModel> getTagList(){
        return tagList;
    }

    public List<GameModel> getRecommendGameList(){
        return recommendGameList;
    }

    public List<NetGameTestModel> getTestGameList() {
        return testGameList;
    }

    public List<NetGameNewsModel> getNetGameNewsList() {
        return netGameNewsList;
    }

    public List<NetGameModel> getNewGameRecommendList(){
        return newGameRecommendList;
    }

    public Map<CommonHeadTitleModel,List<NetGameModel>> getCategoryMap() {
        return categoryMap;
    }

    @Override
    protected void parseResponseData(JSONObject rootJo) {
        // A null root changes nothing; every section keeps whatever it already held.
        if (rootJo == null) {
            return;
        }

        if (rootJo.has("gallary")) {
            JSONArray listArray = JSONUtils.getJSONArray("gallary", rootJo);
            // The gallery is the only list cleared before refilling, so a reload replaces banners
            // instead of adding to them.
            galleryList.clear();
            // Reads at most indexes 0 to 3: the first three become banners and index 3 becomes the
            // plugin card. With six entries, indexes 0–2 go to galleryList, index 3 goes to
            // pluginCardModel, and 4–5 are never read. With two entries this response yields no
            // plugin card.
            for (int i = 0; i < listArray.length() && i <= 3; i++) {
                JSONObject itemJo = JSONUtils.getJSONObject(i, listArray);
                GalleryModel galleryModel = new GalleryModel();
                galleryModel.parse(itemJo);
                if (galleryList.size() < 3) {
                    galleryList.add(galleryModel);
                }
                if (i == 3) {
                    pluginCardModel = new GalleryModel();
                    pluginCardModel.parse(itemJo);
                }

            }
        }

        // From here on the lists are only appended to, so clearAllData must run between loads.
        if (rootJo.has("links")) {
            JSONArray listArray = JSONUtils.getJSONArray("links", rootJo);
            for (int i = 0; i < listArray.length(); i++) {
                JSONObject itemJo = JSONUtils.getJSONObject(i, listArray);
                CircleTagModel galleryModel = new CircleTagModel();
                galleryModel.parse(itemJo);
                tagList.add(galleryModel);
            }
        }

        if (rootJo.has("gameNetwork")) {
            JSONArray array = JSONUtils.getJSONArray("gameNetwork", rootJo);
            // Caps the recommendation list at the first 8 entries; for example, 12 server entries
            // yield 8 models.
            int length = array.length() > 8 ? 8 : array.length();
            for (int i = 0; i < length; i++) {
                JSONObject object = JSONUtils.getJSONObject(i, array);
                GameModel model = new GameModel();
                model.parse(object);
                recommendGameList.add(model);
            }
        }

        if (rootJo.has("gameNewNetwork")) {
            JSONArray listArray = JSONUtils.getJSONArray("gameNewNetwork", rootJo);
            for (int i = 0; i < listArray.length(); i++) {
                JSONObject itemJo = JSONUtils.getJSONObject(i, listArray);
                NetGameModel model = new NetGameModel(2);
                model.parse(itemJo);
                // Every entry is parsed, but only the first four are kept.
                if (newGameRecommendList.size() < 4){
                    newGameRecommendList.add(model);
                }
            }
        }

        /**
         * 开测游戏
         */
        if (rootJo.has("kaice")) {
            JSONArray listArray = JSONUtils.getJSONArray("kaice", rootJo);
            for (int i = 0; i < listArray.length(); i++) {
                JSONObject itemJo = JSONUtils.getJSONObject(i, listArray);
                NetGameTestModel model = new NetGameTestModel();
                model.parse(itemJo);
                testGameList.add(model);
            }
        }

        /**
         * 相关新闻
         */
        if (rootJo.has("news")) {
            JSONArray listArray = JSONUtils.getJSONArray("news", rootJo);
            for (int i = 0; i < listArray.length(); i++) {
                JSONObject itemJo = JSONUtils.getJSONObject(i, listArray);
                NetGameNewsModel model = new NetGameNewsModel();
                model.parse(itemJo);
                netGameNewsList.add(model);
            }
        }

        if (rootJo.has("netGameCat")) {
            JSONArray array = JSONUtils.getJSONArray("netGameCat", rootJo);
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject object = JSONUtils.getJSONObject(i, array);
                CommonHeadTitleModel titleModel = new CommonHeadTitleModel();
                // The title model is built by hand from the entry's id and name, and the entry's
                // data array becomes the game list mapped to it.
                titleModel.setId(JSONUtils.getInt("id", object));
                titleModel.setTitle(JSONUtils.getString("name", object));
                JSONArray gameArray = JSONUtils.getJSONArray("data", object);
                List<NetGameModel> gameModels = new ArrayList<>();
                for (int j = 0; j < gameArray.length(); j++) {
                    JSONObject gameObject = JSONUtils.getJSONObject(j, gameArray);
                    NetGameModel gameModel = new NetGameModel();
                    gameModel.parse(gameObject);
                    gameModels.add(gameModel);
                }
                // Per the Map contract, put replaces the value when an equal key is already
                // present, and the LinkedHashMap keeps that key's original position.
                categoryMap.put(titleModel, gameModels);
            }
        }

    }

    protected void buildRequestParams(String s, ArrayMap arrayMap) {
        //nothing
    }

    protected int getApiType() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        // Counts as empty only when all six of these collections are empty; a single news item is
        // enough to make the page non-empty.
        return galleryList.isEmpty()
                && tagList.isEmpty()
                && recommendGameList.isEmpty()
                && testGameList.isEmpty()
                && netGameNewsList.isEmpty()
                && categoryMap.isEmpty();
    }

    public void clearAllData() {
        galleryList.clear();
        tagList.clear();
        recommendGameList.clear();
        testGameList.clear();
        netGameNewsList.clear();
        newGameRecommendList.clear();
        categoryMap.clear();
        // The plugin card is cleared in place rather than set to null, so getPluginCardModel keeps
        // returning the same object after a clear.
        if (pluginCardModel != null ) {
            pluginCardModel.clear();
        }
    }

    /**
     * Load the custom net game page data
     *
     * @param listener Listener for the loading state of the page
     */
    @Override
    public void loadData(ILoadPageEventListener listener) {
        // Requests the page from a fixed endpoint path through the base class loader, passing the
        // listener on.
        super.loadData("app/android/v4.1/custom-gameNetwork.html", 1, listener);
    }
}
