/*
 * Requests the filtered list for the one package id given to the constructor. It keeps the parsed
 * GiftNumFilterModel entries together with the count read from "num_tao". Each response replaces
 * the previous list instead of adding to it.
 */
package com.m4399.gamecenter.plugin.main.providers.gift;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.gift.GiftNumFilterModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 礼包号过滤列表
 */
public class GiftNumFilterProvider extends SignedGiftProvider implements IPageDataProvider {

    private List<GiftNumFilterModel> giftNumModels = new ArrayList<GiftNumFilterModel>();

    /**
     * Read from the "num_tao" field of the latest response, and reset to 0 by clearAllData.
     */
    private int filterCount ;

    private int taoId;

    public GiftNumFilterProvider(int taoId) {
        this.taoId = taoId;
    }

    protected int getApiType() {
        return 3;
    }

    protected void parseResponseData(JSONObject jsonObject) {
        // Cleared first so the list holds only the entries of the latest response.
        giftNumModels.clear();

        JSONArray listArray = JSONUtils.getJSONArray("list", jsonObject);
        int size = listArray.length();
        for (int i = 0; i < size; i++) {
            JSONObject object = JSONUtils.getJSONObject(i, listArray);
            GiftNumFilterModel giftNumFilterModel = new GiftNumFilterModel();
            giftNumFilterModel.parse(object);
            giftNumModels.add(giftNumFilterModel);
        }

        filterCount = JSONUtils.getInt("num_tao", jsonObject);
    }

    @Override
    protected void buildSignRequestParams(String url, ArrayMap<String, String> params) {
        super.buildSignRequestParams(url, params);
        // The int id becomes a string by concatenation, so 42 is sent as "42".
        params.put("id",taoId + "");
    }

    @Override
    public boolean isEmpty() {
        // Only the list is checked, so a nonzero filterCount with no entries still reports empty.
        return giftNumModels.isEmpty();
    }

    /**
     * 获取已过滤的数量
     */
    public int getAlreadyFilterCount(){
        return filterCount;
    }

    protected void clearAllData() {
        if(giftNumModels != null){
            giftNumModels.clear();
        }
        filterCount = 0;
    }

    @Override
    public void loadData(ILoadPageEventListener listener) {
        super.loadData("android/box/v3.0/libao-tao.html",1,listener);
    }

    public List<GiftNumFilterModel> getGiftNumList(){
        return giftNumModels;
    }


}
