/*
 * Loads one paged list of gifts whose kind the constructor fixes: recommended, privilege or
 * exclusive. That kind picks the type value sent with a page size of 20 and the parent's start
 * key. It also picks the list that parsed gifts are appended to and the list isEmpty checks. The
 * other two lists stay empty for the life of the instance.
 */
package com.m4399.gamecenter.plugin.main.providers.gift;

import android.support.v4.util.ArrayMap;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.utils.DistinctArrayList;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.models.gift.GiftGameModel;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 礼包数据provider
 */
public class GiftListProvider extends SignedGiftProvider implements IPageDataProvider {

    /** 推荐礼包 */
    public static final int GIFT_ALL_TYPE_RECOMMEND = 0;
    /** 特权礼包 */
    public static final int GIFT_ALL_TYPE_PRIVILEGE = 1;
    /** 独家礼包 */
    public static final int GIFT_ALL_TYPE_EXCLUSIVE = 2;

    /**
     * The kind is set only in the constructor, so one instance serves one kind; a value other than
     * the three constants matches no case below.
     */
    private int giftType;

    private DistinctArrayList<GiftGameModel> recommendGifts;
    private DistinctArrayList<GiftGameModel> privilegeGifts;
    private DistinctArrayList<GiftGameModel> exclusiveGifts;

    public GiftListProvider(int type) {
        this.giftType = type;
        recommendGifts = new DistinctArrayList<>();
        privilegeGifts = new DistinctArrayList<>();
        exclusiveGifts = new DistinctArrayList<>();
    }

    public DistinctArrayList<GiftGameModel> getRecommendGifts() {
        return recommendGifts;
    }

    public DistinctArrayList<GiftGameModel> getPrivilegeGifts() {
        return privilegeGifts;
    }

    public DistinctArrayList<GiftGameModel> getExclusiveGifts() {
        return exclusiveGifts;
    }

    @Override
    public boolean isEmpty() {
        // Starting at true means an unknown type always reports empty.
        boolean isEmpty = true;
        switch (giftType) {
            case GIFT_ALL_TYPE_RECOMMEND:
                isEmpty = recommendGifts.isEmpty();
                break;
            case GIFT_ALL_TYPE_PRIVILEGE:
                isEmpty = privilegeGifts.isEmpty();
                break;
            case GIFT_ALL_TYPE_EXCLUSIVE:
                isEmpty = exclusiveGifts.isEmpty();
                break;
        }
        return isEmpty;
    }

    @Override
    public void clearAllData() {
        recommendGifts.clear();
        privilegeGifts.clear();
        exclusiveGifts.clear();
    }

    @Override
    public void loadData(ILoadPageEventListener iLoadPageEventListener) {
        String giftListUri = "android/box/v3.1/libao-list.html";
        super.loadData(giftListUri, 1, iLoadPageEventListener);
    }

    @Override
    protected int getApiType() {
        return 3;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        // Every page is appended to the list of the current kind, and earlier pages stay until
        // clearAllData.
        JSONArray dataList = JSONUtils.getJSONArray("list", jsonObject);
        int length = dataList.length();
        for (int i = 0; i < length; i++) {
            JSONObject data = JSONUtils.getJSONObject(i, dataList);
            GiftGameModel model = new GiftGameModel();
            model.parse(data);
            // With an unknown type, parsed models match no case and are dropped.
            switch (giftType) {
                case GIFT_ALL_TYPE_RECOMMEND:
                    recommendGifts.add(model);
                    break;
                case GIFT_ALL_TYPE_PRIVILEGE:
                    privilegeGifts.add(model);
                    break;
                case GIFT_ALL_TYPE_EXCLUSIVE:
                    exclusiveGifts.add(model);
                    break;
            }
        }
    }

    @Override
    protected void buildSignRequestParams(String hostUrl, ArrayMap<String, String> requestParams) {
        super.buildSignRequestParams(hostUrl, requestParams);
        // The kind maps to the server's type name, so GIFT_ALL_TYPE_PRIVILEGE sends "teQuan"; an
        // unknown kind sends "".
        String typeEx = "";
        switch (giftType) {
            case GIFT_ALL_TYPE_RECOMMEND:
                typeEx = "rec";
                break;
            case GIFT_ALL_TYPE_PRIVILEGE:
                typeEx = "teQuan";
                break;
            case GIFT_ALL_TYPE_EXCLUSIVE:
                typeEx = "duJia";
                break;
        }
        requestParams.put("type", typeEx);
        requestParams.put("n", "20");
        requestParams.put("startKey", getStartKey());
    }
}
