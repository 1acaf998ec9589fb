/*
 * Shows one medal or verification badge, scaled to a fixed size, and greys it out when the medal
 * is not held. The bindView method picks the image source from the medal type and then sets or
 * clears a grayscale filter. Views looked up in initView must exist before bindView runs.
 */
package com.m4399.gamecenter.plugin.main.viewholder.user;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.widget.ImageView;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.gamecenter.plugin.main.models.user.MedalVerifyModel;
import com.m4399.support.quick.RecyclerQuickViewHolder;
import com.m4399.support.utils.ImageProvide;

/**
 * 可设置大小的勋章头像ViewHolder
 */

public class MedalBadgeSizedViewHolder extends RecyclerQuickViewHolder {

    private ImageView badgeView;

    public MedalBadgeSizedViewHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    protected void initView() {
        // Only this image view is used; its id differs from the one MedalBadgeViewHolder looks up.
        badgeView = (ImageView) findViewById(R.id.mUserBadge);
    }

    public void bindView(MedalVerifyModel model) {
        // 28 dp converted to pixels, so the loaded bitmap is about 84 px square on a 3x screen,
        // whatever the source size.
        int badgeSize = DensityUtils.dip2px(getContext(), 28);
        // Type 1 uses a bundled drawable id; every other type loads its icon from a URL.
        if (model.getMedalType() == 1) {
            badgeView.setImageResource(model.getAuthIconId());
        } else {
            ImageProvide.with(getContext()).load(model.getIconUrl())
                    .override(badgeSize, badgeSize).asBitmap().into(badgeView);
        }
        // Saturation 0 turns the badge grayscale for status 0. The else branch clears the filter
        // so a recycled holder does not keep a previous item's grey.
        if (model.getStatus() == 0) {
            ColorMatrix matrix = new ColorMatrix();
            matrix.setSaturation(0);
            badgeView.setColorFilter(new ColorMatrixColorFilter(matrix));
        } else {
            badgeView.clearColorFilter();
        }
    }

}
