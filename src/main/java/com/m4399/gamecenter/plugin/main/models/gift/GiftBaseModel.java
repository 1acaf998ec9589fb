/*
 * Core data of one gift package parsed from server JSON: id, name, price in hebi, start, end and
 * pick times, counts, icon, subscription flag and an activation code. parse reads the raw values,
 * converts the three times with DateUtils.converDatetime, and then adjusts the status so an
 * ongoing gift with nothing left reads as sold out. The activation code is filled only when the
 * JSON carries a non-empty "sn", which is passed through AppNativeHelper.desCbcDecrypt. Subclasses
 * extend parse and clear for game and detail data.
 */
package com.m4399.gamecenter.plugin.main.models.gift;

import android.text.TextUtils;

import com.m4399.framework.helpers.AppNativeHelper;
import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.DateUtils;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 礼包基本数据
 */
public class GiftBaseModel extends ServerModel {
    /** 进行中 */
    public static final int GIFT_STATUS_GOING = 1;
    /** 即将开始 */
    public static final int GIFT_STATUS_SOON = 2;
    /** 已结束 */
    public static final int GIFT_STATUS_END = 3;
    /** 已领完 */
    public static final int GIFT_STATUS_SOLD_ALL = 4;
    /** 预领取 */
    public static final int GIFT_STATUS_PRE_PICK = 5;
    /** 领取 */
    public static final int GIFT_STATUS_PICK = 6;
    /** 预约 */
    public static final int GIFT_STATUS_SUBSCRIBE = 7;
    
    /**
     * Header text set from outside through setHeaderTitle; parse and clear leave it alone.
     */
    private String mHeaderTitle;
    private int mId;
    private String mGiftName;
    private int mHeBi;
    private long mStartTime;
    private long mEndTime;
    /**
     * Start of the "tao" phase, read from "tao_stime" and returned by getPickStartTime.
     */
    private long mTaoStartTime;
    //当前状态，1进行中，2即将开始，3已结束，4已领完
    private int mStatus;
    private int mNumSold;
    private int mNumSale;
    private String mGiftIcon;
    /**
     * Starts as an empty string rather than null, so callers see an empty code until parse finds
     * an "sn" value; clear sets it to null.
     */
    private String mActivationNum = "";
    private boolean mSubscribe;
    private int mNumTao;
    private int mNumSubscribe;

    public int getId() {
        return mId;
    }

    public String getGiftName() {
        return mGiftName;
    }

    public int getHeBi() {
        return mHeBi;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        this.mStatus = status;
    }

    public int getNumSold() {
        return mNumSold;
    }

    public void setNumSold(int numSold) {
        this.mNumSold = numSold;
    }

    public int getNumSale() {
        return mNumSale;
    }

    public void setNumSale(int numSale) {
        this.mNumSale = numSale;
    }

    public String getGiftIcon() {
        return mGiftIcon;
    }

    public String getActivationNum() {
        return mActivationNum;
    }

    public void setActivationNum(String mActivationNum) {
        this.mActivationNum = mActivationNum;
    }
    
    public long getEndTime() {
        return mEndTime;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setSubscribe(boolean subscribe) {
        mSubscribe = subscribe;
    }

    public boolean isSubscribe() {
        return mSubscribe;
    }

    public int getNumTao() {
        return mNumTao;
    }

    public void setNumTao(int numTao) {
        this.mNumTao = numTao;
    }

    public long getPickStartTime() {
        return mTaoStartTime;
    }

    public int getNumSubscribe() {
        return mNumSubscribe;
    }

    public void setNumSubscribe(int numSubscribe) {
        mNumSubscribe = numSubscribe;
    }

    /**
     * Reads all values first, then corrects the status, then decodes the code; the status check
     * needs both mStatus and mNumSale already read.
     */
    public void parse(JSONObject jsonObject) {
        mId = JSONUtils.getInt("id", jsonObject);
        mGiftName = JSONUtils.getString("name", jsonObject);
        mHeBi = JSONUtils.getInt("hebi", jsonObject);
        mStartTime = DateUtils.converDatetime(JSONUtils.getLong("stime", jsonObject));
        mEndTime = DateUtils.converDatetime(JSONUtils.getLong("etime", jsonObject));
        mTaoStartTime = DateUtils.converDatetime(JSONUtils.getLong("tao_stime", jsonObject));
        mNumSold = JSONUtils.getInt("num_sold", jsonObject);
        mNumSale = JSONUtils.getInt("num_sale", jsonObject);
        mGiftIcon = JSONUtils.getString("img", jsonObject);
        mStatus = JSONUtils.getInt("status", jsonObject);
        // Only the value 1 counts as subscribed; 0 or any other number gives false.
        mSubscribe = JSONUtils.getInt("subscribed", jsonObject) == 1;
        mNumTao = JSONUtils.getInt("num_tao", jsonObject);
        mNumSubscribe = JSONUtils.getInt("num_subscribe", jsonObject);
        // Status 1 with a "num_sale" of 0 becomes 4: status 1 and num_sale 0 gives
        // GIFT_STATUS_SOLD_ALL, while status 2 and num_sale 0 stays 2.
        if (mStatus == GIFT_STATUS_GOING && mNumSale == 0) {
            mStatus = GIFT_STATUS_SOLD_ALL;
        }
        String snCode = JSONUtils.getString("sn", jsonObject);
        // When "sn" is absent or empty, mActivationNum keeps its previous value.
        if (!TextUtils.isEmpty(snCode)) {
            mActivationNum = AppNativeHelper.desCbcDecrypt(snCode);
        }
    }

    public boolean isEmpty() {
        return mId == 0;
    }

    /**
     * Resets the parsed fields, but leaves the pick start time, subscription flag, subscription
     * count and header title as they are.
     */
    @Override
    public void clear() {
        mId = 0;
        mGiftName = null;
        mNumSold = 0;
        mNumSale = 0;
        mGiftIcon = null;
        mStartTime = 0;
        mEndTime = 0;
        mActivationNum = null;
        mStatus = 0;
        mHeBi = 0;
        mNumTao = 0;
    }

    public void setHeaderTitle(String headerTitle) {
        mHeaderTitle = headerTitle;
    }

    public String getHeaderTitle() {
        return mHeaderTitle;
    }
}
