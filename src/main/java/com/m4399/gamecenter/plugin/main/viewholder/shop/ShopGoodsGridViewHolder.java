/*
 * Binds one small goods cell inside a shop grid. The cell shows the trailing all entry when the
 * model reports isEmpty(); otherwise it shows a goods item with its name, price and logo. The logo
 * falls back to a per-channel default image when there is no usable URL.
 */
package com.m4399.gamecenter.plugin.main.viewholder.shop;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.shop.ShopGoodsModel;
import com.m4399.support.utils.ImageProvide;
import com.m4399.support.widget.GridViewLayout;

/**
 * 商品GridViewHolder
 */

public class ShopGoodsGridViewHolder extends GridViewLayout.GridViewLayoutViewHolder{

    private ImageView picView;
    private TextView titleView;
    private TextView priceView;

    public ShopGoodsGridViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        picView = (ImageView) findViewById(R.id.shop_exchange_grid_cell_pic);
        titleView = (TextView) findViewById(R.id.shop_exchange_grid_cell_title);
        priceView = (TextView) findViewById(R.id.shop_goods_perice);
    }

    public void bindView(ShopGoodsModel model) {
        if (model != null) {
            // The all entry gets the more icon, the fixed all title in green, and no price.
            if(model.isEmpty()){
                picView.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.m4399_png_shop_exchange_more));
                titleView.setText("全部");
                titleView.setTextColor(getContext().getResources().getColor(R.color.lv_ff60c008));
                priceView.setVisibility(View.GONE);
            }else{
                titleView.setText(model.getName());
                priceView.setVisibility(View.VISIBLE);
                // A price of 0 or below shows the free string; otherwise the price is formatted
                // into the hebi value string with String.format.
                priceView.setText(model.getPrice() <= 0 ? getContext().getString(R.string.price_free) : String.format(getContext().getString(R.string.hebi_value),model.getPrice()));
                int def = 0;
                // Channels 1, 5, 6 and 7 share one default image, and 2, 3 and 4 each have their
                // own; any other value leaves def at 0.
                switch (model.getChannel()){
                    case 1:
                    case 5:
                    case 6:
                    case 7:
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
                }

                // A logo that is empty or ends with "~" skips the image request and shows the
                // channel default directly; otherwise the default is only the placeholder while
                // loading.
                if(!TextUtils.isEmpty(model.getLogo()) && !model.getLogo().endsWith("~")){
                    ImageProvide.with(getContext()).load(model.getLogo()).asBitmap().animate(false).placeholder(def).into(picView);
                }else{
                    picView.setImageDrawable(getContext().getResources().getDrawable(def));
                }
            }
        }
    }
}
