/*
 * Loads the user's own headgear, appending each parsed ShopHeadgearModel to one list, and lets
 * callers drop entries by id through removeExpiredData. Requests ask for 100 entries with the
 * inherited start key. clearAllData empties the list and is public in this class.
 */
package com.m4399.gamecenter.plugin.main.providers.emoji;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.providers.NetworkDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.shop.ShopHeadgearModel;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class HeadgearMineProvider extends NetworkDataProvider implements IPageDataProvider {
    private ArrayList<ShopHeadgearModel> headgearModels = new ArrayList<>();

    public ArrayList<ShopHeadgearModel> getShopHeadgearModelArrayList() {
        return headgearModels;
    }

    /**
     * Uses the iterator's own remove so the list can change during the walk. Every entry with the
     * matching id is removed, so duplicates all go, and a null argument removes nothing.
     */
    public void removeExpiredData(ShopHeadgearModel shopHeadgearModel) {
        for (Iterator<ShopHeadgearModel> iterator = getShopHeadgearModelArrayList().iterator();
             iterator.hasNext(); ) {
            ShopHeadgearModel value = iterator.next();
            if (value != null && shopHeadgearModel != null && value.getId() == shopHeadgearModel.getId()) {
                iterator.remove();
            }
        }
    }

    @Override
    protected int getApiType() {
        return 4;
    }

    @Override
    protected void parseResponseData(JSONObject httpResult) {
        JSONArray headgearArray = JSONUtils.getJSONArray("data", httpResult);
        for (int i = 0; i < headgearArray.length(); i++) {
            JSONObject headgearJson = JSONUtils.getJSONObject(i, headgearArray);
            ShopHeadgearModel shopHeadgearModel = new ShopHeadgearModel();
            shopHeadgearModel.parse(headgearJson);
            // Appends to the existing list, so a second page follows the first without clearing
            // it.
            headgearModels.add(shopHeadgearModel);
        }
    }

    @Override
    protected void buildRequestParams(String signCode, ArrayMap params) {
        params.put("n", 100);
        params.put("startKey", getStartKey());
    }

    @Override
    public boolean isEmpty() {
        return headgearModels.size() < 0;
    }

    @Override
    public void clearAllData() {
        headgearModels.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener l) {
        super.loadData("app/user/v3.0/headgear-mine.html", 2, l);
    }

}
