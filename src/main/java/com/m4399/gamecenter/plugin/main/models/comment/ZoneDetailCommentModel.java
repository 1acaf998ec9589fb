/*
 * Adds a count and a flag to a comment, read from the declare and is_declare keys after the base
 * comment fields are parsed; the setters let callers change both locally.
 */
package com.m4399.gamecenter.plugin.main.models.comment;

import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class ZoneDetailCommentModel extends CommentModel {

    private int mPriceNum;
    private boolean mIsPrice;


    public int getPriceNum() {
        return mPriceNum;
    }

    public boolean isPrice() {
        return mIsPrice;
    }

    public void setPriceNum(int mPriceNum) {
        this.mPriceNum = mPriceNum;
    }

    public void setPrice(boolean mIsPrice) {
        this.mIsPrice = mIsPrice;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        mPriceNum = JSONUtils.getInt("declare", jsonObject);
        mIsPrice = JSONUtils.getBoolean("is_declare", jsonObject);
    }

}
