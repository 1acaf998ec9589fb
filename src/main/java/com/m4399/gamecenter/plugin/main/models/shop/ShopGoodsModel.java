/*
 * Parses one shop goods entry from server JSON: id, key, title, channel, price from the hebi
 * field, purchase count, logo and large image. It also reads a promotion badge from the nested
 * subscript object as a type and two description strings. Position and the last-one flag are not
 * in the JSON; the owning list sets them around parse, as ShopExchangeModel does. The class is
 * Serializable, and isEmpty counts only a null key as empty.
 */
package com.m4399.gamecenter.plugin.main.models.shop;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class ShopGoodsModel extends ServerModel implements Serializable {
    private int mID;
    private String mKey;
    private String mName;
    private int mPrice;
    /**
     * Held as a long read with getLong, while ShopGoodsDetailModel keeps its num_used value as a
     * String.
     */
    private long mBoughtNum;
    private String mLogo;
    private String mBigImg;
    private int mChannel;
    private int mOnSaleType;
    private String mOnSaleDesc1;
    private String mOnSaleDesc2;
    private int mPosition;
    private boolean isLastOne;

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }

    public void setLastOne(boolean lastOne) {
        isLastOne = lastOne;
    }


    public int getID() {
        return mID;
    }

    public String getKey() {
        return mKey;
    }

    public String getName() {
        return mName;
    }

    public int getChannel() {
        return mChannel;
    }

    public int getPrice() {
        return mPrice;
    }

    public long getBoughtNum() {
        return mBoughtNum;
    }

    public String getLogo() {
        return mLogo;
    }

    public String getBigImg() {
        return mBigImg;
    }

    public int getOnSaleType() {
        return mOnSaleType;
    }

    public String getOnSaleDesc1() {
        return mOnSaleDesc1;
    }

    public String getOnSaleDesc2() {
        return mOnSaleDesc2;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        mID = JSONUtils.getInt("id", jsonObject);
        mKey = JSONUtils.getString("key", jsonObject);
        mName = JSONUtils.getString("title", jsonObject);
        mChannel = JSONUtils.getInt("channel", jsonObject);
        mPrice = JSONUtils.getInt("hebi", jsonObject);
        mBoughtNum = JSONUtils.getLong("num_used", jsonObject);
        mLogo = JSONUtils.getString("logo", jsonObject);
        mBigImg = JSONUtils.getString("img_big", jsonObject);
        // All three badge values come from subscript, not from the top-level object.
        JSONObject subscript = JSONUtils.getJSONObject("subscript", jsonObject);
        mOnSaleType = JSONUtils.getInt("type", subscript);
        mOnSaleDesc1 = JSONUtils.getString("value1", subscript);
        mOnSaleDesc2 = JSONUtils.getString("value2", subscript);
    }

    @Override
    public boolean isEmpty() {
        // Only a null key counts as empty; a key parsed as an empty string does not.
        return mKey == null;
    }

    @Override
    public void clear() {
        mID = 0;
        mKey = null;
        mName = null;
        // clear sets the channel to -1 rather than 0 and leaves position and the last-one flag as
        // they were.
        mChannel = -1;
        mPrice = 0;
        mBoughtNum = 0;
        mLogo = null;
        mBigImg = null;
        mOnSaleType = 0;
        mOnSaleDesc1 = null;
        mOnSaleDesc2 = null;
    }
}
