/*
 * Loads one page at a time of the user's favorites for a single category and keeps the parsed
 * items across pages. The category code, set by setCollectTypeEnum, selects three things: the
 * "type" request field, which of the four model lists receives parsed items, and which list
 * isEmpty checks. Goods requests can be narrowed by a non-zero sub type. The first parse after a
 * clear also builds the goods sub-type tabs. clearAllData resets every list, the tabs and the
 * count together.
 */
package com.m4399.gamecenter.plugin.main.favorite;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.favorite.FavoriteGameModel;
import com.m4399.gamecenter.plugin.main.models.favorite.FavoriteInformationModel;
import com.m4399.gamecenter.plugin.main.models.favorite.GoodsFavoriteModel;
import com.m4399.gamecenter.plugin.main.models.favorite.GoodsFavoriteTypeModel;
import com.m4399.gamecenter.plugin.main.models.favorite.TopicFavoriteModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavoriteListProvider extends NetworkDataProvider implements IPageDataProvider {
    /**
     * Total count reported by the server in "count". Each parsed page overwrites it.
     */
    private int collectCount;
    /**
     * Category code: 0 game, 1 activity, 2 news, 3 thread, 4 goods. It must be set before loading
     * so that the request and the parsing agree.
     */
    private int collectTypeEnum;
    /**
     * Zero means no sub-type filter, so no "sub_type" field is sent.
     */
    private int subType = 0;
    private ArrayList<TopicFavoriteModel> threadCollects = new ArrayList<>();
    private ArrayList<FavoriteInformationModel> newsCollects = new ArrayList<>();
    private ArrayList<FavoriteGameModel> gameCollects = new ArrayList<>();
    private ArrayList<GoodsFavoriteModel> goodsCollects = new ArrayList<>();
    /**
     * Tab entries for goods sub types. They are filled once and kept until clearAllData empties
     * the list.
     */
    private ArrayList<GoodsFavoriteTypeModel> subTypes = new ArrayList<>();

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public int getSubType() {
        return subType;
    }

    public void setCollectTypeEnum(int collectTypeEnum) {
        this.collectTypeEnum = collectTypeEnum;
    }

    public ArrayList<TopicFavoriteModel> getThreadCollects() {
        return this.threadCollects;
    }

    public ArrayList<FavoriteInformationModel> getNewsCollects() {
        return this.newsCollects;
    }

    public ArrayList<FavoriteGameModel> getGameCollects() {
        return this.gameCollects;
    }

    public ArrayList<GoodsFavoriteModel> getGoodsCollects() {
        return goodsCollects;
    }

    public ArrayList<GoodsFavoriteTypeModel> getGoodsSubTypes() {
        return subTypes;
    }

    public int getCollectCount() {
        return collectCount;
    }

    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        if (jsonObject != null) {
            collectCount = JSONUtils.getInt("count", jsonObject);
            JSONArray datas = JSONUtils.getJSONArray("data", jsonObject);
            // Items are appended, so page after page collects into the same list. With category 1
            // there is no case, so its items are parsed into no list.
            for (int i = 0; i < datas.length(); i++) {
                JSONObject data = JSONUtils.getJSONObject(i, datas);
                // 0 game, 2 news, 3 thread, 4 goods
                switch (collectTypeEnum) {
                    case 0:
                        FavoriteGameModel gameModel = new FavoriteGameModel();
                        gameModel.parse(data);
                        this.gameCollects.add(gameModel);
                        break;
                    case 2:
                        FavoriteInformationModel newsModel = new FavoriteInformationModel();
                        newsModel.parse(data);
                        this.newsCollects.add(newsModel);
                        break;
                    case 3:
                        TopicFavoriteModel threadModel = new TopicFavoriteModel();
                        threadModel.parse(data);
                        this.threadCollects.add(threadModel);
                        break;
                    case 4:
                        GoodsFavoriteModel goodsFavoriteModel = new GoodsFavoriteModel();
                        goodsFavoriteModel.parse(data);
                        this.goodsCollects.add(goodsFavoriteModel);
                        break;
                }
            }
            JSONArray sub_count = JSONUtils.getJSONArray("sub_count", jsonObject);
            // Built only while the list is empty, so later pages do not add duplicate tabs. It
            // always starts with an "all" entry whose type is 50, followed by one entry per
            // element of "sub_count" in server order.
            if (subTypes == null || subTypes.size() == 0) {
                GoodsFavoriteTypeModel allTypeModel = new GoodsFavoriteTypeModel();
                allTypeModel.setType(50);
                allTypeModel.setName("全部");
                subTypes.add(allTypeModel);
                for (int i = 0; i < sub_count.length(); i++) {
                    JSONObject itemJson = JSONUtils.getJSONObject(i, sub_count);
                    GoodsFavoriteTypeModel item = new GoodsFavoriteTypeModel();
                    item.parse(itemJson);
                    subTypes.add(item);
                }
            }
        }
    }

    protected void buildRequestParams(String url, ArrayMap params) {
        String typeStr = null;
        switch (collectTypeEnum) {
            case 0:
                typeStr = "game";
                break;
            case 1:
                typeStr = "activity";
                break;
            case 2:
                typeStr = "news";
                break;
            case 3:
                typeStr = "thread";
                break;
            case 4:
                typeStr = "goods";
                break;
        }
        if (typeStr != null) {
            params.put("type", typeStr);
        }
        // For example, setSubType(3) adds sub_type=3 to every page request until it is reset to 0.
        if (subType!=0) {
            params.put("sub_type", subType);
        }
        // Asks for 20 items per page. startKey comes from the base provider's paging state.
        params.put("n", 20);
        params.put("startKey", getStartKey());
    }

    @Override
    public boolean isEmpty() {
        // Category 1 falls through to the news list, the same list that category 2 fills. An
        // unknown category reports empty.
        boolean isDataEmpty = true;
        switch (collectTypeEnum) {
            case 0:
                isDataEmpty = this.gameCollects.isEmpty();
                break;
            case 1:
            case 2:
                isDataEmpty = this.newsCollects.isEmpty();
                break;
            case 3:
                isDataEmpty = this.threadCollects.isEmpty();
                break;
            case 4:
                isDataEmpty = this.goodsCollects.isEmpty();
                break;
        }
        return isDataEmpty;
    }

    /**
     * Also clears subTypes, so the next parse rebuilds the tab list from the "all" entry onward.
     */
    protected void clearAllData() {
        this.threadCollects.clear();
        this.newsCollects.clear();
        this.gameCollects.clear();
        this.goodsCollects.clear();
        this.subTypes.clear();
        this.collectCount = 0;
    }

    @Override
    public void loadData(ILoadPageEventListener loadPageListener) {
        // Every category and sub type uses the same v4.0 list endpoint with request type 1. The
        // category travels only as request parameters.
        String version = "v4.0";
        super.loadData(String.format("app/android/%1$s/favorite-list.html", version), 1, loadPageListener);
    }
}
