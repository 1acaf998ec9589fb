/*
 * Binds one topic cover cell, filling the game count, cover image and title from a SpecialModel.
 * initView must run before bindView, and bindView reloads the cover only when its URL differs from
 * the one last loaded into this view.
 */
package com.m4399.gamecenter.plugin.main.viewholder.special;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.special.SpecialModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ImageProvide;

/**
 * @description 专题封面
 */
public class SpecialCoverHolder extends RecyclerQuickViewHolder {
    private TextView titleView, gameNumView;
    private ImageView coverView;

    public SpecialCoverHolder(Context context, View view) {
        super(context, view);
    }

    @Override
    protected void initView() {
        coverView = (ImageView) findViewById(R.id.iv_special_cover);
        gameNumView = (TextView) findViewById(R.id.tv_special_game_num);
        titleView = (TextView) findViewById(R.id.tv_special_title);
    }

    public void bindView(final SpecialModel model) {
        gameNumView.setText(model.getGameNum());
        Object tagImage = coverView.getTag(R.id.iv_special_cover);
        // The URL saved as a view tag avoids restarting the image load when a recycled holder
        // shows the same cover. A null, different or empty tag triggers a new load and stores the
        // new URL.
        if (tagImage == null || !tagImage.equals(model.getPicUrl()) || (tagImage instanceof String && TextUtils.isEmpty((String)tagImage))) {
            coverView.setTag(R.id.iv_special_cover, model.getPicUrl());
            ImageProvide.with(getContext()).load(model.getPicUrl()).wifiLoad(true).asBitmap().override(Integer.MIN_VALUE, Integer.MIN_VALUE).placeholder(R.drawable.m4399_patch9_common_image_loader_douwa_default).into(coverView);
        }
        titleView.setText(model.getTitle());

    }
}
