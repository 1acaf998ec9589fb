/*
 * Parses the detail page of one shop goods item from a response whose fields sit under an info
 * object. It reads identity, price from the hebi field, stock, status, subscription and postage
 * flags, up to three screenshot URLs, and a short list of recommended goods parsed as
 * ShopGoodsModel. The parsed status decides how many recommendations are kept. Setters for status,
 * stock, collected and subscribed let callers change those values after parsing. isEmpty depends
 * only on a non-empty key, and clear restores the initial state of key "" and normal status.
 */
package com.m4399.gamecenter.plugin.main.models.shop;

import android.text.TextUtils;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopGoodsDetailModel extends ServerModel {
    // 正常
    public static final int GOODS_STATUS_NORMAL = 0x01;
    // 下架
    public static final int GOODS_STATUS_OUT_SHELL = 0x02;
    // 售空
    public static final int GOODS_STATUS_SELL_OUT = 0x03;
    // 预订
    public static final int GOODS_STATUS_SUBSCRIBE = 0x04;

    private int mID;
    /**
     * Starts as an empty string rather than null, so isEmpty reports true before parsing; clear
     * restores the same value.
     */
    private String mKey = "";
    private String mTitle;
    private int mPrice;
    private int mStock;
    private boolean mCollected;
    private String mSummary;
    private String mBoughtNum;
    /**
     * Both lists are only appended to by parse and only emptied by clear, so clear must run before
     * an instance is parsed again.
     */
    private ArrayList<String> mScreens = new ArrayList<>();
    private int mChannel;
    private ArrayList<ShopGoodsModel> mGoods = new ArrayList<>();
    /**
     * Stays normal until parse overwrites it with the server status.
     */
    private int mStatus = GOODS_STATUS_NORMAL;
    private boolean isFreePostage;
    private boolean mSubscribeStatus;
    private String mFeedContent;

    public int getID() {
        return mID;
    }

    public String getSummary() {
        return mSummary;
    }

    public String getTitle() {
        return mTitle;
    }

    public int getChannel() {
        return mChannel;
    }

    public String getKey() {
        return mKey;
    }

    public int getPrice() {
        return mPrice;
    }

    public int getStock() {
        return mStock;
    }

    public String getBoughtNum() {
        return mBoughtNum;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    public boolean isSubscribed() {
        return mSubscribeStatus;
    }

    public boolean isCollected() {
        return mCollected;
    }

    public ArrayList<String> getScreens() {
        return mScreens;
    }

    public ArrayList<ShopGoodsModel> getGoods() {
        return mGoods;
    }

    public boolean isSubscribeStatus() {
        return isFreePostage;
    }

    public void setSubscribeStatus(boolean isSubscribed) {
        this.mSubscribeStatus = isSubscribed;
    }

    public void setCollected(boolean mCollected) {
        this.mCollected = mCollected;
    }

    public void setStock(int stock) {
        this.mStock = stock;
    }

    public String getFeedContent() {
        return mFeedContent;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        JSONObject detailObject = JSONUtils.getJSONObject("info", jsonObject);
        mID = JSONUtils.getInt("id", detailObject);
        mKey = JSONUtils.getString("key", detailObject);
        mFeedContent = JSONUtils.getString("feed_content", detailObject);
        mTitle = JSONUtils.getString("title", detailObject);
        mPrice = JSONUtils.getInt("hebi", detailObject);
        mStock = JSONUtils.getInt("stock", detailObject);
        mSummary = JSONUtils.getString("summary_url", detailObject);
        mBoughtNum = JSONUtils.getString("num_used", detailObject);
        mChannel = JSONUtils.getInt("channel", detailObject);
        mStatus = JSONUtils.getInt("status", detailObject);
        // subscribe and free_post are read as separate flags: the first backs isSubscribed, and
        // the second is returned by isSubscribeStatus.
        mSubscribeStatus = JSONUtils.getBoolean("subscribe", detailObject);
        isFreePostage = JSONUtils.getBoolean("free_post", detailObject);
        JSONArray JSONArray = JSONUtils.getJSONArray("pics", detailObject);
        for (int i = 0; i < JSONArray.length(); i++) {
            String screen = JSONUtils.getString(i, JSONArray);
            // Only the first three screenshot URLs are kept. With 5 pics, entries 0 to 2 are
            // added, and the loop still walks the last two without adding them.
            if (mScreens.size() < 3) {
                mScreens.add(screen);
            }
        }
        JSONArray = JSONUtils.getJSONArray("hot_recommend", detailObject);
        // An off-shelf item keeps up to 10 recommendations and any other status keeps up to 4.
        // With status 2 and 12 entries, the loop stops right after adding the tenth.
        int maxGoods = mStatus == GOODS_STATUS_OUT_SHELL ? 10 : 4;
        for (int i = 0; i < JSONArray.length(); i++) {
            JSONObject object = JSONUtils.getJSONObject(i, JSONArray);
            ShopGoodsModel entity = new ShopGoodsModel();
            entity.parse(object);
            mGoods.add(entity);
            if (mGoods.size() == maxGoods) {
                break;
            }
        }
    }

    @Override
    public boolean isEmpty() {
        return TextUtils.isEmpty(mKey);
    }

    @Override
    public void clear() {
        mID = 0;
        mKey = "";
        mTitle = null;
        mPrice = 0;
        mStock = 0;
        mSummary = null;
        mBoughtNum = null;
        mChannel = 0;
        // The lists are emptied in place, so references already handed out by getGoods and
        // getScreens also become empty.
        mGoods.clear();
        mScreens.clear();
        mStatus = GOODS_STATUS_NORMAL;
        mSubscribeStatus = false;
        mCollected = false;
        mFeedContent = null;
    }
}
