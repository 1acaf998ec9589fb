/*
 * Loads the gift center home page in one response and splits it into sections. The sections are a
 * header gallery, gifts for installed games, an entry ad, today's new gifts, privilege gifts and
 * exclusive gifts. buildRequestParams adds the packages of recently played games to the parent's
 * plain parameters. parseResponseData fills the lists and counts kept as fields. Lists are
 * appended to and installGameGiftNum is incremented on each parse; clearAllData resets all of
 * them, and without it a second parse adds to the earlier entries.
 */
package com.m4399.gamecenter.plugin.main.providers.gift;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.m4399.framework.net.ILoadPageEventListener;
import com.m4399.framework.providers.IPageDataProvider;
import com.m4399.framework.utils.JSONUtils;
import com.m4399.gamecenter.plugin.main.manager.playgame.SyncGameManager;
import com.m4399.gamecenter.plugin.main.models.gift.GiftGameModel;
import com.m4399.gamecenter.plugin.main.models.gift.GiftWithGameInfoModel;
import com.m4399.gamecenter.plugin.main.models.tags.GalleryModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 礼包中心
 */
public class GiftIndexProvider extends SignedGiftProvider implements IPageDataProvider {

    /** 头部轮播广告 */
    private ArrayList<GalleryModel> gallerys;
    /** 已安装游戏的礼包 */
    private ArrayList<GiftWithGameInfoModel> isInstalledGifts;
    /** 入口广告 */
    private GalleryModel adModel;
    /** 今日新增礼包总数 */
    private int todayNewGiftNum;
    /** 今日新增礼包 */
    private ArrayList<GiftWithGameInfoModel> todayNewAddGifts;
    /** 特权礼包总数 */
    private int privilegeGiftNum;
    /** 特权礼包列表 */
    private ArrayList<GiftGameModel> privilegeGifts;
    /** 独家特惠礼包总数 */
    private int exclusiveGiftNum;
    /** 独家特惠礼包列表 */
    private ArrayList<GiftGameModel> exclusiveGifts;
    /** 已安装游戏礼包中非推荐礼包的数量 */
    private int installGameGiftNum;

    /**
     * Every list and the ad model exist from construction, so getters never return null and
     * parsing adds to them directly.
     */
    public GiftIndexProvider() {
        gallerys = new ArrayList<>();
        isInstalledGifts = new ArrayList<>();
        todayNewAddGifts = new ArrayList<>();
        privilegeGifts = new ArrayList<>();
        adModel = new GalleryModel();
        exclusiveGifts = new ArrayList<>();
    }

    @Override
    protected int getApiType() {
        return 3;
    }

    @Override
    protected void parseResponseData(JSONObject jsonObject) {
        /** 头部轮播 */
        JSONArray firstGalleryArray = JSONUtils.getJSONArray("gallary", jsonObject);
        // The gallery key is spelled "gallary" here, and each entry becomes a GalleryModel in the
        // order of the response array.
        int firstGalleryArrayLength = firstGalleryArray.length();
        for (int i = 0; i < firstGalleryArrayLength; i++) {
            JSONObject data = JSONUtils.getJSONObject(i, firstGalleryArray);
            GalleryModel giftHeaderAdModel = new GalleryModel();
            giftHeaderAdModel.parse(data);
            gallerys.add(giftHeaderAdModel);
        }

        /** 已安装游戏获得的礼包 */
        JSONArray isInstalledArray = JSONUtils.getJSONArray("installed", jsonObject);
        int isInstalledArrayLength = isInstalledArray.length();
        for (int i = 0; i < isInstalledArrayLength; i++) {
            JSONObject data = JSONUtils.getJSONObject(i, isInstalledArray);
            GiftWithGameInfoModel giftModel = new GiftWithGameInfoModel();
            giftModel.parse(data);
            // Only non-recommended gifts are counted. For example, five installed entries of which
            // two are recommended give installGameGiftNum 3, while all five still go into
            // isInstalledGifts.
            if (!giftModel.getIsRecommendGift()) {
                installGameGiftNum++;
            }
            isInstalledGifts.add(giftModel);
        }

        /** 入口广告 */
        JSONObject GiftAdObject = JSONUtils.getJSONObject("ad", jsonObject);
        // The ad model is reused and parsed in place rather than replaced.
        adModel.parse(GiftAdObject);

        /** 今日新增礼包 */
        JSONObject newGiftObject = JSONUtils.getJSONObject("newRec", jsonObject);
        // Each counted section is an object with a server total under "num" and entries under
        // "list". The total is stored as sent and need not match the number of entries listed.
        todayNewGiftNum = JSONUtils.getInt("num", newGiftObject);
        JSONArray newAddGiftListArray = JSONUtils.getJSONArray("list", newGiftObject);
        int newAddGiftListLength = newAddGiftListArray.length();
        for (int i = 0; i < newAddGiftListLength; i++) {
            JSONObject data = JSONUtils.getJSONObject(i, newAddGiftListArray);
            GiftWithGameInfoModel giftModel = new GiftWithGameInfoModel();
            giftModel.parse(data);
            todayNewAddGifts.add(giftModel);
        }

        /** 特权礼包 */
        JSONObject privilegeGiftObject = JSONUtils.getJSONObject("teQuan", jsonObject);
        // This section has the same layout as the new-gift one, under "teQuan", but its entries
        // are GiftGameModel.
        privilegeGiftNum = JSONUtils.getInt("num", privilegeGiftObject);
        JSONArray privilegeGiftsArray = JSONUtils.getJSONArray("list", privilegeGiftObject);
        int privilegeGiftsArrayLength = privilegeGiftsArray.length();
        for (int i = 0; i < privilegeGiftsArrayLength; i++) {
            JSONObject data = JSONUtils.getJSONObject(i, privilegeGiftsArray);
            GiftGameModel giftModel = new GiftGameModel();
            giftModel.parse(data);
            privilegeGifts.add(giftModel);
        }

        /** 独家礼包 */
        JSONObject exclusiveGiftObject = JSONUtils.getJSONObject("duJia", jsonObject);
        // The same layout again, under "duJia".
        exclusiveGiftNum = JSONUtils.getInt("num", exclusiveGiftObject);
        JSONArray exclusiveGiftArray = JSONUtils.getJSONArray("list", exclusiveGiftObject);
        int exclusiveGiftArrayLength = exclusiveGiftArray.length();
        for (int i = 0; i < exclusiveGiftArrayLength; i++) {
            JSONObject data = JSONUtils.getJSONObject(i, exclusiveGiftArray);
            GiftGameModel giftModel = new GiftGameModel();
            giftModel.parse(data);
            exclusiveGifts.add(giftModel);
        }
    }

    @Override
    protected void buildRequestParams(String hostUrl, ArrayMap requestParams) {
        super.buildRequestParams(hostUrl, requestParams);
        //获取最近玩过的游戏包名
        String allAvailableGames = SyncGameManager.getInstance().getLastPlayGamePackages();
        // The parameter is added only when some package text came back, so an empty value is never
        // sent.
        if(!TextUtils.isEmpty(allAvailableGames)){
            requestParams.put("packages", allAvailableGames);
        }
    }

    @Override
    public boolean isEmpty() {
        // The ad model and counts play no part here: the page is empty only when all five lists
        // are.
        return gallerys.isEmpty() && isInstalledGifts.isEmpty()
                && todayNewAddGifts.isEmpty() && privilegeGifts.isEmpty()
                && exclusiveGifts.isEmpty();
    }

    @Override
    public void clearAllData() {
        gallerys.clear();
        isInstalledGifts.clear();
        adModel.clear();
        todayNewAddGifts.clear();
        todayNewGiftNum = 0;
        privilegeGiftNum = 0;
        privilegeGifts.clear();
        exclusiveGiftNum = 0;
        exclusiveGifts.clear();
        // Counts are reset along with the lists, so installGameGiftNum starts from zero on the
        // next parse.
        installGameGiftNum = 0;
    }

    public ArrayList<GalleryModel> getGallarys() {
        return gallerys;
    }

    public ArrayList<GiftWithGameInfoModel> getIsInstalledGifts() {
        return isInstalledGifts;
    }

    public GalleryModel getAdModel() {
        return adModel;
    }

    public ArrayList<GiftWithGameInfoModel> getTodayNewAddGifts() {
        return todayNewAddGifts;
    }

    public int getTodayNewGiftNum() {
        return todayNewGiftNum;
    }

    public ArrayList<GiftGameModel> getPrivilegeGifts() {
        return privilegeGifts;
    }

    public int getPrivilegeGiftNum() {
        return privilegeGiftNum;
    }

    public ArrayList<GiftGameModel> getExclusiveGifts() {
        return exclusiveGifts;
    }

    public int getExclusiveGiftNum() {
        return exclusiveGiftNum;
    }

    public int getInstallGameGiftNums() {
        return installGameGiftNum;
    }

    @Override
    public void loadData(ILoadPageEventListener iLoadPageEventListener) {
        String giftIndexUri = "android/box/v3.1/libao-index.html";
        super.loadData(giftIndexUri, 2, iLoadPageEventListener);
    }
}
