/*
 * Fetches the gift list for one game and turns each element of the response's "data" array into a
 * GiftGameModel appended to the gifts list. Call setGameID before loadData so
 * buildSignRequestParams can add the gameId parameter. Parsed models pile up across responses
 * until clearAllData empties the list, and isEmpty reports on that same list.
 */
package com.m4399.gamecenter.plugin.main.providers.gift;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.gift.GiftGameModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 游戏礼包列表
 */
public class GiftGameListProvider extends SignedGiftProvider implements IPageDataProvider {
    /**
     * Parsing, getGifts, isEmpty and clearAllData all use this list; getGifts returns the list
     * itself, so callers also see later appends.
     */
    private ArrayList<GiftGameModel> gifts = new ArrayList<GiftGameModel>();
    private String gameId;

    public void setGameID(String gameId) {
        this.gameId = gameId;
    }

    /**
     * 获取礼包列表
     */
    public ArrayList<GiftGameModel> getGifts() {
        return gifts;
    }

    protected void parseResponseData(JSONObject jsonObject) {
        // A null response leaves the gifts already parsed unchanged.
        if (jsonObject == null)
            return;
        parseGiftList("data", jsonObject, gifts);
    }

    private void parseGiftList(String key, JSONObject object, ArrayList<GiftGameModel> gifArr) {
        final JSONArray listArray = JSONUtils.getJSONArray(key, object);
        int size = listArray.length();
        for (int i = 0; i < size; i++) {
            JSONObject obj = JSONUtils.getJSONObject(i, listArray);
            GiftGameModel item = new GiftGameModel();
            item.parse(obj);
            gifArr.add(item);
        }
    }

    public void clearAllData() {
        gifts.clear();
    }

    @Override
    protected void buildSignRequestParams(String url, ArrayMap<String, String> params) {
        super.buildSignRequestParams(url, params);
        // Left out when gameId is null or empty, so the request then carries only the base signed
        // parameters.
        if (!TextUtils.isEmpty(gameId))
            params.put("gameId", gameId);
    }


    @Override
    public boolean isEmpty() {
        return gifts.isEmpty();
    }

    protected int getApiType() {
        return 3;
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("android/box/v3.1/libao-listBySdk.html", 1, listener);
    }


}
