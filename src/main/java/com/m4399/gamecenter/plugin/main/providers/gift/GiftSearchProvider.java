/*
 * Runs a paged keyword search and sorts each result item by its "type" field. Type 1 items become
 * GiftWithGameInfoModel objects in games, and type 2 items become GiftGameModel objects in gifts.
 * The keyword from setKeyWord goes out as the signed "word" parameter, along with page size and
 * start key. Results pile up across pages until clearAllData empties both lists.
 */
package com.m4399.gamecenter.plugin.main.providers.gift;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.gift.GiftGameModel;
import com.m4399.gamecenter.plugin.main.models.gift.GiftWithGameInfoModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftSearchProvider extends SignedGiftProvider implements IPageDataProvider {

    private String keyWord;
    private ArrayList<GiftWithGameInfoModel> games=new ArrayList<>();
    private ArrayList<GiftGameModel> gifts =new ArrayList<>();

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public ArrayList<GiftWithGameInfoModel> getGames() {
        return games;
    }

    public ArrayList<GiftGameModel> getGifts() {
        return gifts;
    }

    protected int getApiType() {
        return 3;
    }

    protected void parseResponseData(JSONObject jsonObject) {
        JSONArray array = JSONUtils.getJSONArray("list", jsonObject);
        int size = array.length();
        for(int i=0;i<size;i++){
            JSONObject object=JSONUtils.getJSONObject(i,array);
            int type = JSONUtils.getInt("type", object);
            // Each item wraps its payload in a nested "data" object, and that object is what the
            // chosen model parses.
            JSONObject dataObject=JSONUtils.getJSONObject("data",object);
            // Types other than 1 and 2 have no case, so those items are skipped and land in
            // neither list.
            switch (type){
                case 1://游戏
                    GiftWithGameInfoModel gameModel=new GiftWithGameInfoModel();
                    gameModel.parse(dataObject);
                    games.add(gameModel);
                    break;
                case 2://礼包
                    GiftGameModel giftModel=new GiftGameModel();
                    giftModel.parse(dataObject);
                    gifts.add(giftModel);
                    break;
            }
        }
    }

    public void clearAllData() {
        games.clear();
        gifts.clear();
    }

    @Override
    protected void buildRequestParams(String url,ArrayMap params) {
        // Adds nothing beyond the base unsigned parameters, because every search field goes
        // through the signed hook below.
        super.buildRequestParams(url,params);

    }


    @Override
    protected void buildSignRequestParams(String url, ArrayMap<String, String> params) {
        super.buildSignRequestParams(url, params);
        params.put("n", "20");
        params.put("startKey", getStartKey());
        // A null or empty keyword leaves out "word" entirely instead of sending an empty value.
        if(!TextUtils.isEmpty(keyWord))
            params.put("word",keyWord);
    }

    @Override
    public boolean isEmpty() {
        // True only when both lists are empty, so a single game result makes the provider
        // non-empty.
        return games.isEmpty() && gifts.isEmpty();
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("android/box/v3.1/libao-search.html",2,listener);
    }

}
