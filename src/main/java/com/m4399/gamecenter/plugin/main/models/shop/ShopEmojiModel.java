/*
 * Parses one sticker shop item from server JSON into id, title, picture, price, status and an icon
 * tag, and exposes getters for most of them. isEmpty treats an id of 0 as no item, which is also
 * the value clear leaves behind.
 */
package com.m4399.gamecenter.plugin.main.models.shop;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

public class ShopEmojiModel extends ServerModel {
    private int mId;
    private String mTitle;
    private String mPic;
    private int mPrice;
    private int mHeaderType;
    private int mStatus;
    private boolean mIsHeader;



    public int getShopEmojiId() {
        return mId;
    }

    public String getShopEmojiTitle() {
        return mTitle;
    }

    public String getShopEmojiPic() {
        return mPic;
    }

    public int getShopEmojiPrice() {
        return mPrice;
    }

    public int getIconType() {
        return mHeaderType;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        mId = JSONUtils.getInt("id", jsonObject);
        mTitle = JSONUtils.getString("title", jsonObject);
        mPic = JSONUtils.getString("pic", jsonObject);
        mPrice = JSONUtils.getInt("price", jsonObject);
        mStatus = JSONUtils.getInt("status", jsonObject);
        // The JSON key is icon_tag, but the value is stored in mHeaderType and returned by
        // getIconType.
        mHeaderType = JSONUtils.getInt("icon_tag", jsonObject);
    }

    @Override
    public boolean isEmpty() {
        return mId == 0;
    }

    @Override
    public void clear() {
        mId = 0;
        mTitle = null;
        mPic = null;
        mPrice = 0;
        mHeaderType = 0;
        mStatus = 0;
    }
}
