/*
 * Binds one emoji item of the shop grid, showing its picture, title, price text and an optional
 * corner badge, and opens the emoji detail page when the picture is tapped. bindView keeps the
 * model in a field that onClick reads later, so a tap acts on the last model that passed the id
 * check. A null model or a zero id hides the card and badge instead of drawing them.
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
import com.m4399.gamecenter.plugin.main.models.shop.ShopEmojiModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.feedback.widget.SelectorImageView;

public class ShopEmojiHolder extends RecyclerQuickViewHolder implements View.OnClickListener {
    private SelectorImageView iconFrameIcon;
    private TextView nameView;
    private TextView priceView;
    private ImageView typeIcon;
    private ViewGroup whiteBgLayout;
    private ShopEmojiModel model;

    public ShopEmojiHolder(Context context, View itemView) {
        super(context, itemView);
    }

    public void bindView(ShopEmojiModel model) {
        // A zero id counts as no item. The card is made INVISIBLE rather than GONE, so it still
        // takes its grid space, and the early return leaves the stored model as it was.
        if (model == null || model.getShopEmojiId() == 0) {
            whiteBgLayout.setVisibility(View.INVISIBLE);
            typeIcon.setVisibility(View.GONE);
            return;
        }
        this.model = model;
        whiteBgLayout.setVisibility(View.VISIBLE);
        setImageUrl(iconFrameIcon, model.getShopEmojiPic(), R.mipmap.m4399_png_emoji_preview_default);
        nameView.setText(model.getShopEmojiTitle());
        // A zero or negative price shows the free text; for example, a price of 30 fills the
        // hebi_value format with 30.
        if (model.getShopEmojiPrice() <= 0) {
            priceView.setText(R.string.price_free);
        } else {
            priceView.setText(getContext().getString(R.string.hebi_value, model.getShopEmojiPrice()));
        }

        // Icon type 0 hides the badge, and types 1 to 4 show the new, recommend, sale and
        // limited-time pictures; other values change nothing here.
        switch (model.getIconType()) {

            case 0:
                typeIcon.setVisibility(View.GONE);
                break;
            case 1:
                typeIcon.setVisibility(View.VISIBLE);
                typeIcon.setImageResource(R.mipmap.m4399_png_shop_headgear_type_new);
                break;
            case 2:
                typeIcon.setVisibility(View.VISIBLE);
                typeIcon.setImageResource(R.mipmap.m4399_png_shop_headgear_type_recommend);
                break;
            case 3:
                typeIcon.setVisibility(View.VISIBLE);
                typeIcon.setImageResource(R.mipmap.m4399_png_shop_headgear_type_sale);
                break;
            case 4:
                typeIcon.setVisibility(View.VISIBLE);
                typeIcon.setImageResource(R.mipmap.m4399_png_shop_headgear_type_limite_time);
                break;

        }
    }

    @Override
    protected void initView() {
        iconFrameIcon = (SelectorImageView) findViewById(R.id.iv_iconframe_icon);
        // Only the picture is clickable; the name and price views get no listener.
        iconFrameIcon.setOnClickListener(this);
        nameView = (TextView) findViewById(R.id.tv_iconframe_name);
        priceView = (TextView) findViewById(R.id.tv_price);
        typeIcon = (ImageView) findViewById(R.id.iv_shop_type);
        whiteBgLayout = (ViewGroup) findViewById(R.id.layout_icon_frame_white_bg);
    }

    @Override
    public void onClick(View v) {
        // Ignores taps that come before any successful bind, and taps on a model that reports
        // itself empty.
        if (model == null || model.isEmpty()) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("intent.extra.shop.emoji.id", model.getShopEmojiId());
        RouteManager.getInstance().openShopEmojiDetail(getContext(), bundle);
        UMengEventUtils.onEvent("shop_expression_click", String.valueOf(model.getShopEmojiId()));
    }
}
