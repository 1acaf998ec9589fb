/*
 * Binds one goods item in a shop list: name, a price with a separate hebi label, and a logo that
 * falls back to a per-channel default image. The holder has no click handling of its own.
 */
package com.m4399.gamecenter.plugin.main.viewholder.shop;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.shop.ShopGoodsModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ImageProvide;

/**
 * 商品ViewHolder
 */

public class ShopGoodsViewHolder extends RecyclerQuickViewHolder {

    private ImageView picView;
    private TextView titleView;
    private TextView priceView;
    private TextView hebiView;

    public ShopGoodsViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        picView = (ImageView) findViewById(R.id.shop_exchange_grid_cell_pic);
        titleView = (TextView) findViewById(R.id.shop_exchange_grid_cell_title);
        priceView = (TextView) findViewById(R.id.shop_goods_perice);
        hebiView = (TextView) findViewById(R.id.tv_hebi_text);
    }

    public void bindView(ShopGoodsModel model) {
        // A null model returns without touching the views.
        if (model != null) {
            titleView.setText(model.getName());
            priceView.setVisibility(View.VISIBLE);
            // A price of 0 or below shows the free string and hides the hebi label; a price of 25
            // shows "25" with the label visible.
            priceView.setText(model.getPrice() <= 0 ? getContext().getString(R.string.price_free) : model.getPrice() + "");
            if(model.getPrice() <= 0){
                hebiView.setVisibility(View.GONE);
            } else {
                hebiView.setVisibility(View.VISIBLE);
            }
            int def = 0;
            // Unlike the grid cell, each channel from 1 to 7 maps to its own default image; any
            // other value leaves def at 0.
            switch (model.getChannel()) {
                case 1:
                    def = R.mipmap.m4399_png_default_exchange_youbi;
                    break;
                case 2:
                    def = R.mipmap.m4399_png_default_exchange_phone;
                    break;
                case 3:
                    def = R.mipmap.m4399_png_default_exchange_qbi;
                    break;
                case 4:
                    def = R.mipmap.m4399_png_default_exchange_entity;
                    break;
                case 5:
                    def = R.mipmap.m4399_png_default_exchange_jfb;
                    break;
                case 6:
                    def = R.mipmap.m4399_png_default_exchange_mibi;
                    break;
                case 7:
                    def = R.mipmap.m4399_png_default_exchange_aobi;
                    break;
            }

            // a logo ending with "~" is treated as having no usable image
            if (!TextUtils.isEmpty(model.getLogo()) && !model.getLogo().endsWith("~")) {
                // With a usable logo, the channel default is only the loading placeholder.
                ImageProvide.with(getContext()).load(model.getLogo()).asBitmap().animate(false).placeholder(def).into(picView);
            } else {
                // Without a usable logo, the default drawable is set directly and no image is
                // requested.
                picView.setImageDrawable(getContext().getResources().getDrawable(def));
            }
        }
    }
}
