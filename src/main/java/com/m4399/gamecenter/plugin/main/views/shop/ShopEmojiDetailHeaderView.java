/*
 * The header of an emoji pack detail page. After inflating its layout, bindDatasToView fills the
 * icon, title, price, summary, usage period, a corner type badge and a series label, all from one
 * EmojiDetailProvider. The provider must already hold its group model, which is read several
 * times.
 */
package com.m4399.gamecenter.plugin.main.views.shop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.providers.emoji.EmojiDetailProvider;
import com.m4399.support.utils.ImageProvide;

public class ShopEmojiDetailHeaderView extends RelativeLayout {
    private ImageView emojiIcon;
    private TextView titleText;
    private TextView infoText;
    private TextView priceText;
    private TextView userTimeText;
    private ImageView shopTypeIcon;
    private TextView seriesTypeText;

    public ShopEmojiDetailHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public ShopEmojiDetailHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.m4399_cell_shop_emoji_detail_header, this);
        seriesTypeText = (TextView) findViewById(R.id.tv_series_type);
        emojiIcon = (ImageView) findViewById(R.id.emoji_icon);
        titleText = (TextView) findViewById(R.id.emoji_title);
        infoText = (TextView) findViewById(R.id.tv_emoji_info);
        priceText = (TextView) findViewById(R.id.emoji_price);
        userTimeText = (TextView) findViewById(R.id.emoji_user_time);
        shopTypeIcon = (ImageView) findViewById(R.id.iv_shop_type);
    }

    /**
     * The icon is loaded as a bitmap without a fade animation, cached in memory and on disk, with
     * a placeholder shown while it loads.
     */
    public void bindDatasToView(EmojiDetailProvider emojiDetailProvider) {
        // Integer.MIN_VALUE keeps the image at its original size
        ImageProvide.with(getContext())
                .load(emojiDetailProvider.getEmojiBigGroupModel().getIconUrl())
                .asBitmap()
                .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                .animate(false)
                .diskCacheable(true)
                .memoryCacheable(true)
                .placeholder(R.drawable.m4399_patch9_common_image_loader_douwa_default)
                .into(emojiIcon);

        titleText.setText(emojiDetailProvider.getEmojiBigGroupModel().getAppName());
        int price = emojiDetailProvider.getEmojiBigGroupModel().getPrice();
        // A price of zero or less shows the free string. A price of 30, for example, is formatted
        // into hebi_value.
        if (price <= 0) {
            priceText.setText(R.string.price_free);
        } else {
            priceText.setText(getContext().getString(R.string.hebi_value,price));
        }
        infoText.setText(emojiDetailProvider.getEmojiSummary());
        // The day count is concatenated with "" so the day_value placeholder receives a String.
        userTimeText.setText(getContext().getString(R.string.day_value, emojiDetailProvider.getEmojiUserDay() + ""));

        // Icon type 0 hides the badge and 1 to 4 each show their own badge. Any other value leaves
        // the badge's visibility and image as they were.
        switch (emojiDetailProvider.getIconType()) {
            case 0:
                shopTypeIcon.setVisibility(GONE);
                break;
            case 1:
                shopTypeIcon.setVisibility(VISIBLE);
                shopTypeIcon.setImageResource(R.mipmap.m4399_png_shop_headgear_type_new);
                break;
            case 2:
                shopTypeIcon.setVisibility(VISIBLE);
                shopTypeIcon.setImageResource(R.mipmap.m4399_png_shop_headgear_type_recommend);
                break;
            case 3:
                shopTypeIcon.setVisibility(VISIBLE);
                shopTypeIcon.setImageResource(R.mipmap.m4399_png_shop_headgear_type_sale);
                break;
            case 4:
                shopTypeIcon.setVisibility(VISIBLE);
                shopTypeIcon.setImageResource(R.mipmap.m4399_png_shop_headgear_type_limite_time);
                break;
        }
        // The series label shows only when the emoji type is 1.
        seriesTypeText.setVisibility(emojiDetailProvider.getEmojiType()==1?VISIBLE:GONE);
    }
}
