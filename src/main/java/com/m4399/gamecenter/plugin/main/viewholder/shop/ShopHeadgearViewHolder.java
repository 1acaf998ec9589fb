/*
 * Binds one avatar-frame cell of the series grid: a default avatar wearing the frame's thumbnail,
 * the frame's name and price, and an optional badge picked from iconType. Blank padding models
 * hide the cell's white background and set nothing else. Taps on the avatar view reach this
 * holder's onClick. It opens the same frame detail page as the grid's item click and logs the same
 * event, but commits no ShopStat.
 */
package com.m4399.gamecenter.plugin.main.viewholder.shop;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.framework.utils.UMengEventUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.manager.router.RouteManager;
import com.m4399.gamecenter.plugin.main.models.shop.ShopHeadgearModel;
import com.m4399.gamecenter.plugin.main.views.user.UserIconView;
import com.m4399.support.widget.GridViewLayout;

/**
 * 单个头像框ViewHolder
 */
public class ShopHeadgearViewHolder extends GridViewLayout.GridViewLayoutViewHolder implements View.OnClickListener {

    private UserIconView userIconView;
    private TextView nameView;
    private TextView priceView;
    private ImageView typeIconView;
    /**
     * Model from the last bind, kept even when it is null or blank, so onClick acts on the current
     * cell.
     */
    private ShopHeadgearModel model;
    private ViewGroup whiteBgView;

    public ShopHeadgearViewHolder(Context context, View convertView) {
        super(context, convertView);
    }

    @Override
    protected void initView() {
        userIconView = (UserIconView) findViewById(R.id.iv_iconframe_icon);
        userIconView.setUserIconClickListener(this);
        nameView = (TextView) findViewById(R.id.tv_iconframe_name);
        priceView = (TextView) findViewById(R.id.tv_price);
        typeIconView = (ImageView) findViewById(R.id.iv_iconframe_type);
        whiteBgView = (ViewGroup) findViewById(R.id.layout_icon_frame_white_bg);
    }

    public void bindView(ShopHeadgearModel shopHeadgearModel) {
        this.model = shopHeadgearModel;
        // empty placeholder models (id 0) only keep the grid cell's space
        if (model == null || model.getId() == 0) {
            // INVISIBLE rather than GONE keeps the cell's size in the grid row.
            whiteBgView.setVisibility(View.INVISIBLE);
            return;
        }
        whiteBgView.setVisibility(View.VISIBLE);
        // A fixed default avatar image is paired with the frame thumbnail instead of a user's own
        // avatar.
        userIconView.setUserIconImage(R.mipmap.m4399_png_shop_headgear_user_view_default);
        userIconView.showHeadgearView(shopHeadgearModel.getThumbUrl());
        nameView.setText(shopHeadgearModel.getName());
        // A price of 0 or below shows the free string; otherwise the price is formatted into the
        // hebi value string.
        if (shopHeadgearModel.getPrice() <= 0) {
            priceView.setText(R.string.price_free);
        } else {
            priceView.setText(getContext().getString(R.string.hebi_value, shopHeadgearModel.getPrice()));
        }
        // Type 0 hides the badge, and types 1 to 4 show the new, recommend, sale and limited-time
        // images; any other value leaves the badge as the previous bind set it.
        switch (shopHeadgearModel.getIconType()) {
            case 0:
                typeIconView.setVisibility(View.GONE);
                break;
            case 1:
                typeIconView.setVisibility(View.VISIBLE);
                typeIconView.setImageResource(R.mipmap.m4399_png_shop_headgear_type_new);
                break;
            case 2:
                typeIconView.setVisibility(View.VISIBLE);
                typeIconView.setImageResource(R.mipmap.m4399_png_shop_headgear_type_recommend);
                break;
            case 3:
                typeIconView.setVisibility(View.VISIBLE);
                typeIconView.setImageResource(R.mipmap.m4399_png_shop_headgear_type_sale);
                break;
            case 4:
                typeIconView.setVisibility(View.VISIBLE);
                typeIconView.setImageResource(R.mipmap.m4399_png_shop_headgear_type_limite_time);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only a null model is filtered here; the frame id and the show-shop false flag match what
        // the group's item click sends.
        if (model != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("intent.extra.icon.frame.id", model.getId());
            bundle.putBoolean("intent.extra.show.shop", false);
            RouteManager.getInstance().openShopHeadgearDetail(getContext(), bundle);
            UMengEventUtils.onEvent("shop_dressup_click", model.getSeriesName() + "+" + model.getName());
        }
    }

}
