/*
 * Shows one medal or verification badge at its layout size and greys it out when the medal is not
 * held. Type 1 medals use a local drawable and others load from a URL with a placeholder. The
 * colour filter is always either set or cleared, so reused rows carry no stale state.
 */
package com.m4399.gamecenter.plugin.main.viewholder.user;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.widget.ImageView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.user.MedalVerifyModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ImageProvide;

/**
 * 勋章头像ViewHolder
 */

public class MedalBadgeViewHolder extends RecyclerQuickViewHolder {

    private ImageView badgeView;

    public MedalBadgeViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        badgeView = (ImageView) findViewById(R.id.mBadge);
    }

    public void bindView(MedalVerifyModel model) {
        if (model.getMedalType() == 1) {
            badgeView.setImageResource(model.getAuthIconId());
        } else {
            // No size override, unlike MedalBadgeSizedViewHolder; the placeholder shows while the
            // bitmap loads.
            ImageProvide.with(getContext()).load(model.getIconUrl()).asBitmap().placeholder(R.drawable.m4399_patch9_common_image_loader_douwa_default).into(badgeView);
        }
        if (model.getStatus() == 0) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            badgeView.setColorFilter(new ColorMatrixColorFilter(matrix));
        } else {
            // Passing null removes the grayscale filter set for an earlier status 0 item bound to
            // this holder.
            badgeView.setColorFilter(null);
        }
    }
}
