/*
 * Binds one coin-exchange goods row: title, a logo with a channel-based placeholder, price and
 * exchanged count. The exchange button's click listener comes from outside through
 * setOnExchangeListener, so the holder keeps no model and handles no clicks itself.
 */
package com.m4399.gamecenter.plugin.main.viewholder.shop;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.shop.ShopGoodsModel;
import com.m4399.gamecenter.plugin.main.util.NumberFormatUtils;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ImageProvide;

/**
 * 盒币兑换商品
 */

public class ShopExchangeGoodsViewHolder extends RecyclerQuickViewHolder {
    private ImageView iconView;
    private TextView titleView;
    private TextView pointView;
    private TextView exchangedNumView;
    private Button exchangeButton;

    public ShopExchangeGoodsViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        iconView = (ImageView) findViewById(R.id.iv_icon);
        titleView = (TextView) findViewById(R.id.tv_title);
        pointView = (TextView) findViewById(R.id.tv_point);
        exchangedNumView = (TextView) findViewById(R.id.tv_num_already_exchange);
        exchangeButton = (Button) findViewById(R.id.btn_exchange);
    }

    public void bindView(ShopGoodsModel goodsModel) {
        // A null model or one with an empty key returns before any view is touched, so the row
        // keeps whatever an earlier bind showed.
        if (goodsModel == null || TextUtils.isEmpty(goodsModel.getKey())) {
            return;
        }
        titleView.setText(goodsModel.getName());
        int defLogo = 0;
        // Channels 1, 5, 6 and 7 share one placeholder, and 2, 3 and 4 each have their own; any
        // other channel leaves defLogo at 0.
        switch (goodsModel.getChannel()) {
            case 1:
            case 5:
            case 6:
            case 7:
                defLogo = R.mipmap.m4399_png_default_exchange_youbi;
                break;
            case 2:
                defLogo = R.mipmap.m4399_png_default_exchange_phone;
                break;
            case 3:
                defLogo = R.mipmap.m4399_png_default_exchange_qbi;
                break;
            case 4:
                defLogo = R.mipmap.m4399_png_default_exchange_entity;
                break;
        }
        ImageProvide.with(getContext()).load(goodsModel.getLogo()).asBitmap().animate(false).placeholder(defLogo).into(iconView);
        String pointText = getContext().getString(R.string.mycenter_hebi_exchange_hebi_price, goodsModel.getPrice());
        // A price of 0 or below shows the free string instead; price 50 uses the price string with
        // 50 formatted in.
        String point = goodsModel.getPrice() <= 0 ? getContext().getString(R.string.price_free) : pointText;
        // Html.fromHtml renders any markup carried by the chosen string resource.
        pointView.setText(Html.fromHtml(point));
        // The bought count is passed through NumberFormatUtils.formatMillion before it is
        // formatted into the exchanged-count string.
        String exchangedNumText = getContext().getString(R.string.mycenter_hebi_exchange_hebi_exchange_num, NumberFormatUtils.formatMillion(getContext(), goodsModel.getBoughtNum()));
        exchangedNumView.setText(exchangedNumText);
    }

    /**
     * Replaces the button's single click listener; the listener receives only the button view, so
     * the caller must know which goods the row holds.
     */
    public void setOnExchangeListener(View.OnClickListener listener) {
        exchangeButton.setOnClickListener(listener);
    }
}
