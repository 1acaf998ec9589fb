/*
 * Shows one emoji preview thumbnail by loading the detail model's thumbnail URL into a selectable
 * image view through ImageProvide.
 */
package com.m4399.gamecenter.plugin.main.viewholder.shop;

import android.content.Context;
import android.view.View;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.emoji.EmojiDetailModel;
import com.m4399.gamecenter.plugin.main.models.emoji.EmojiPreviewModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ImageProvide;
import com.m4399.feedback.widget.SelectorImageView;

public class EmojiPreviewHolder extends RecyclerQuickViewHolder {

    private SelectorImageView icon;

    public EmojiPreviewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        icon = (SelectorImageView) findViewById(R.id.iv_emoji_icon_normal);
    }

    /**
     * Only EmojiDetailModel instances are drawn; a null or any other EmojiPreviewModel does
     * nothing, so the recycled icon keeps whatever it last showed.
     */
    public void bindView(EmojiPreviewModel model) {
        if (model instanceof EmojiDetailModel) {
            EmojiDetailModel emojiDetailModel = (EmojiDetailModel) model;
            // The bitmap is kept in both the memory and disk caches and shown without animation,
            // with the default preview picture displayed until it arrives.
            ImageProvide.with(getContext()).load(emojiDetailModel.getEmojiThumbIconUrl()).asBitmap()
                    .override(Integer.MIN_VALUE, Integer.MIN_VALUE)
                    .animate(false)
                    .diskCacheable(true)
                    .memoryCacheable(true)
                    .placeholder(R.mipmap.m4399_png_emoji_preview_default).into(icon);
        }
    }
}
