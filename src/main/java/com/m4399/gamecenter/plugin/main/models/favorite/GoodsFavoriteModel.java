/*
 * Holds one favorited goods item read from a server JSON object: parse fills the fields, isEmpty
 * checks the id and clear resets the parsed data. Two UI flags, edit state and all-goods, sit
 * beside the parsed data and are set only through their setters, never from JSON.
 */
package com.m4399.gamecenter.plugin.main.models.favorite;

import com.m4399.framework.models.ServerModel;
import com.m4399.framework.utils.JSONUtils;

import org.json.JSONObject;

/**
 * 商品model
 */

public class GoodsFavoriteModel extends ServerModel {
    private int mGoodsID;
    private int mGoodsType;
    private String mGoodsName;
    private String mGoodsPic;
    private String mGoodsPrice;
    private String mGoodsDes;
    private boolean isEditState;//此标签用来显示哪个被选中了
    private boolean isAllGoods;

    public int getGoodsID() {
        return mGoodsID;
    }

    public int getGoodsType() {
        return mGoodsType;
    }

    public String getGoodsName() {
        return mGoodsName;
    }

    public String getGoodsPic() {
        return mGoodsPic;
    }

    public String getGoodsPrice() {
        return mGoodsPrice;
    }

    public String getGoodsDes() {
        return mGoodsDes;
    }

    public boolean isEditState() {
        return isEditState;
    }

    public boolean isAllGoods() {
        return isAllGoods;
    }

    public void setEditState(boolean editState) {
        isEditState = editState;
    }

    public void setAllGoods(boolean allGoods) {
        isAllGoods = allGoods;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        // Maps server keys onto fields: id, sub_type, title, logo, introduction, and hebi as the
        // price, which is kept as a string.
        mGoodsID = JSONUtils.getInt("id",jsonObject);
        mGoodsType = JSONUtils.getInt("sub_type",jsonObject);
        mGoodsName = JSONUtils.getString("title",jsonObject);
        mGoodsPic = JSONUtils.getString("logo",jsonObject);
        mGoodsPrice = JSONUtils.getString("hebi",jsonObject);
        mGoodsDes = JSONUtils.getString("introduction",jsonObject);
    }

    @Override
    public boolean isEmpty() {
        // An id of 0, as after clear or on a fresh object, marks the item empty.
        return mGoodsID == 0;
    }

    @Override
    public void clear() {
        // The two UI flags are left as they are, so a cleared item keeps its selection state.
        mGoodsID = 0;
        mGoodsType =0;
        mGoodsName = null;
        mGoodsPic = null;
        mGoodsPrice = null;
        mGoodsDes = null;
    }
}
