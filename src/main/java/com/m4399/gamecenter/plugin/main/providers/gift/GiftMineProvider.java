/*
 * Loads the user's own gifts page by page. The plain parameters carry the gift type and recently
 * played packages, and buildSignRequestParams adds a page size of 20 and the parent's start key.
 * Each response appends the entries of its "data" array to one list and parses the same object
 * into an entry model. clearAllData resets both.
 */
package com.m4399.gamecenter.plugin.main.providers.gift;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.manager.playgame.SyncGameManager;
import com.m4399.gamecenter.plugin.main.models.gift.GiftCenterEntryModel;
import com.m4399.gamecenter.plugin.main.models.gift.GiftMyInfoModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的礼包数据
 */
public class GiftMineProvider extends SignedGiftProvider implements IPageDataProvider {

    private GiftCenterEntryModel giftGameAddModel;
    private ArrayList<GiftMyInfoModel> gifts;
    private int giftType;

    public GiftMineProvider() {
        gifts = new ArrayList<>();
        giftGameAddModel = new GiftCenterEntryModel();
    }

    /**
     * 设置请求的礼包类型
     *
     * @param type 礼包类型
     */
    public void setType(int type) {
        // The type is sent as the "type" plain parameter on every later request, and is 0 until
        // set.
        this.giftType = type;
    }

    public GiftCenterEntryModel getGiftGameAddModel() {
        return giftGameAddModel;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        if (jsonObject != null) {
            // Entries are appended, so the list grows page by page until clearAllData.
            parseGifts("data", jsonObject, gifts);
        }
        // The entry model reads the whole response object, and this call runs outside the null
        // check above.
        giftGameAddModel.parse(jsonObject);
    }

    /**
     * One GiftMyInfoModel is appended per element of the array under tag, in array order. The
     * target list is passed in, so the caller chooses which list fills.
     */
    private void parseGifts(String tag, JSONObject jsonObject, ArrayList<GiftMyInfoModel> giftsArray) {
        JSONArray array = JSONUtils.getJSONArray(tag, jsonObject);
        for (int i = 0; i < array.length(); i++) {
            JSONObject data = JSONUtils.getJSONObject(i, array);
            GiftMyInfoModel model = new GiftMyInfoModel();
            model.parse(data);
            giftsArray.add(model);
        }
    }

    @Override
    public void clearAllData() {
        gifts.clear();
        giftGameAddModel.clear();
    }

    public ArrayList<GiftMyInfoModel> getGifts() {
        return gifts;
    }

    @Override
    protected void buildRequestParams(String hostUrl, ArrayMap requestParams) {
        super.buildRequestParams(hostUrl, requestParams);
        String packages = SyncGameManager.getInstance().getLastPlayGamePackages();
        // The packages are added only when there is package text, so an empty value is never sent.
        if(!TextUtils.isEmpty(packages)){
            requestParams.put("packages", packages);
        }
        requestParams.put("type", giftType);
    }

    @Override
    protected void buildSignRequestParams(String hostUrl, ArrayMap<String, String> requestParams) {
        super.buildSignRequestParams(hostUrl, requestParams);
        requestParams.put("n", "20");
        requestParams.put("startKey", getStartKey());
    }

    @Override
    public boolean isEmpty() {
        return gifts.isEmpty();
    }

    @Override
    protected int getApiType() {
        return 3;
    }

    @Override
    public void loadData(ILoadPageEventListener iLoadPageEventListener) {
        String giftMine = "android/box/v3.1/libao-mine.html";
        super.loadData(giftMine, 2, iLoadPageEventListener);
    }
}
