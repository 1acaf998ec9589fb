/*
 * Feeds ShopGoodsModel entries to a GridViewLayout. Every item uses the same big-picture goods
 * cell, and each position's model is bound into a ShopGoodsCellHolder.
 */
package com.m4399.gamecenter.plugin.main.controllers.shop;

import android.content.Context;
import android.view.View;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.shop.ShopGoodsModel;
import com.m4399.gamecenter.plugin.main.viewholder.shop.ShopGoodsCellHolder;
import com.m4399.support.widget.GridViewLayout;

/**
 * @描述 积分兑换大图化adapter
 */
public class ShopExchangeBigPicAdapter extends GridViewLayout.GridViewLayoutAdapter<ShopGoodsModel, ShopGoodsCellHolder> {

    public ShopExchangeBigPicAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getItemLayoutID() {
        return R.layout.m4399_cell_shop_exchange_big_pic_goods;
    }

    @Override
    protected ShopGoodsCellHolder onCreateView(View itemView) {
        return new ShopGoodsCellHolder(getContext(), itemView);
    }

    @Override
    protected void onBindView(ShopGoodsCellHolder shopGoodsCellHolder, int position) {
        // The position indexes getData() directly, with no offset applied.
        shopGoodsCellHolder.bindView(getData().get(position));
    }
}
