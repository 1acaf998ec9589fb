/*
 * Holds one gift package entry for the square screen. parse copies the id, name, price, status,
 * start and end timestamps, stock counts and image from JSON, clear zeroes them, and the getters
 * expose them. isEmpty treats an id of zero as no gift.
 */
package com.m4399.gamecenter.plugin.main.models.square;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 功能：广场-礼包模块的Model
 * <p>
 */
public class SquareGiftModel extends ServerModel {
    private int mId;
    private String mGiftName;
    /**
     * Filled from "num_sold", while mNumSale comes from "num_sale"; the getters return the raw
     * counts and compute no remaining stock.
     */
    private int mNumSold;
    private int mNumSale;
    private String mGiftLogo;
    private int mStatus;
    private long mEndTime; //结束时间戳
    private long mStartTime;  //开始时间戳
    private int mHebi; //礼包价格

    @Override
    public boolean isEmpty() {
        return mId == 0;
    }

    @Override
    public void clear() {
        mId = 0;
        mGiftName = null;
        mGiftLogo = null;
        mNumSold = 0;
        mNumSale = 0;
        mStatus = 0;
        mEndTime = 0;
        mStartTime = 0;
        mHebi = 0;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        mId = JSONUtils.getInt("id", jsonObject);
        mGiftName = JSONUtils.getString("name", jsonObject);
        mHebi = JSONUtils.getInt("hebi", jsonObject);
        // Status is kept as the raw integer from "status"; this class maps it to no named states.
        mStatus = JSONUtils.getInt("status", jsonObject);
        // Start and end times are read as longs and kept as the server gives them, with no unit
        // conversion here.
        mStartTime = JSONUtils.getLong("stime", jsonObject);
        mEndTime = JSONUtils.getLong("etime", jsonObject);
        mNumSale = JSONUtils.getInt("num_sale", jsonObject);
        mNumSold = JSONUtils.getInt("num_sold", jsonObject);
        mGiftLogo = JSONUtils.getString("img", jsonObject);
    }


    public int getId() {
        return mId;
    }

    public String getGiftName() {
        return mGiftName;
    }

    public int getNumSold() {
        return mNumSold;
    }

    public int getNumSale() {
        return mNumSale;
    }

    public String getGiftLogo() {
        return mGiftLogo;
    }

    public int getStatus() {
        return mStatus;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public int getHebi() {
        return mHebi;
    }
}
