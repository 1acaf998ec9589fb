/*
 * Loads one game's gifts page by page and sorts them by status. The caller sets the game id and
 * calls loadData; buildSignRequestParams adds the game id, a page size of 20 and the start key
 * from the parent class. Each response updates the shared game model in place and records the
 * total count. It also appends every gift to one of three lists, so pages accumulate until
 * clearAllData empties them.
 */
package com.m4399.gamecenter.plugin.main.providers.gift;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.game.GameModel;
import com.m4399.gamecenter.plugin.main.models.gift.GiftBaseModel;
import com.m4399.gamecenter.plugin.main.models.gift.GiftGatherInfoModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 礼包集合数据
 */
public class GiftGatherProvider extends SignedGiftProvider implements IPageDataProvider {

    private int gameId;

    private int giftCount;
    private GameModel gameInfoModel;
    private ArrayList<GiftGatherInfoModel> canGetGiftModels;
    private ArrayList<GiftGatherInfoModel> soonGiftModels;
    private ArrayList<GiftGatherInfoModel> getOverGiftModels;

    /**
     * All three lists and the game model are created up front, so getters never return null and
     * parsing can add to them directly.
     */
    public GiftGatherProvider() {
        canGetGiftModels = new ArrayList<>();
        soonGiftModels = new ArrayList<>();
        getOverGiftModels = new ArrayList<>();
        gameInfoModel = new GameModel();
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public GameModel getGameInfoModel() {
        return gameInfoModel;
    }

    public ArrayList<GiftGatherInfoModel> getCanGetGiftModels() {
        return canGetGiftModels;
    }

    public ArrayList<GiftGatherInfoModel> getSoonGiftModels() {
        return soonGiftModels;
    }

    public ArrayList<GiftGatherInfoModel> getGetOverGiftModels() {
        return getOverGiftModels;
    }

    @Override
    protected int getApiType() {
        return 3;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        if (jsonObject != null) {
            // This is the total reported by the server, not the size of the lists, which hold only
            // the pages loaded so far.
            giftCount = JSONUtils.getInt("count", jsonObject);
            JSONObject gameObject = JSONUtils.getJSONObject("game", jsonObject);
            gameInfoModel.parse(gameObject);

            JSONArray giftListArray = JSONUtils.getJSONArray("list", jsonObject);
            int length = giftListArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject data = JSONUtils.getJSONObject(i, giftListArray);
                GiftGatherInfoModel model = new GiftGatherInfoModel();
                model.parse(data);
                // Each gift takes the package name of the game parsed just above, so the game
                // object must be parsed before this loop.
                model.setPackageName(gameInfoModel.getPackageName());
                // Soon and pre-pick statuses go to the upcoming list, and sold-all goes to the
                // ended list. Every other status, including any not named here, goes to the list
                // of gifts that can be taken.
                switch (model.getStatus()) {
                    case GiftBaseModel.GIFT_STATUS_SOON:
                    case GiftBaseModel.GIFT_STATUS_PRE_PICK:
                        soonGiftModels.add(model);
                        break;
                    case GiftBaseModel.GIFT_STATUS_SOLD_ALL:
                        getOverGiftModels.add(model);
                        break;
                    default:
                        canGetGiftModels.add(model);
                        break;
                }
            }
        }
    }

    @Override
    public void clearAllData() {
        // giftCount and the game model are left as they are; the next response overwrites them.
        soonGiftModels.clear();
        getOverGiftModels.clear();
        canGetGiftModels.clear();
    }

    @Override
    protected void buildRequestParams(String hostUrl, ArrayMap requestParams) {
        super.buildRequestParams(hostUrl, requestParams);
    }

    @Override
    protected void buildSignRequestParams(String hostUrl, ArrayMap<String, String> requestParams) {
        super.buildSignRequestParams(hostUrl, requestParams);
        requestParams.put("gameId", gameId + "");
        requestParams.put("n", "20");
        requestParams.put("startKey", getStartKey());
    }

    @Override
    public boolean isEmpty() {
        // The provider is empty only when none of the three lists has an entry.
        return soonGiftModels.isEmpty() && getOverGiftModels.isEmpty() &&
                canGetGiftModels.isEmpty();
    }

    @Override
    public void loadData(ILoadPageEventListener iLoadPageEventListener) {
        String gatherGiftListUri = "android/box/v3.1/libao-game.html";
        super.loadData(gatherGiftListUri, 1, iLoadPageEventListener);
    }
}
