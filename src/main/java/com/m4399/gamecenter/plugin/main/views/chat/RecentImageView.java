/*
 * Image view that resizes its own width to follow the aspect ratio of each new image while keeping
 * its layout height, with the width capped at one and a half times that height.
 */
package com.m4399.gamecenter.plugin.main.views.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * {@link RecentImageView} 最近图片，按图片比例调整宽度
 *
 */

public class RecentImageView extends ImageView{

    public RecentImageView(Context context) {
        super(context);
    }

    public RecentImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecentImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        if (bm != null) {
            adjustWidth(bm.getWidth(), bm.getHeight());
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (drawable != null) {
            adjustWidth(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
    }

    /**
     * Needs layout params with a fixed pixel height; zero sizes are skipped to avoid dividing by
     * zero. With height 200, a 400 by 200 image gives 400, capped to 300, while a 100 by 200 image
     * gives 100. CENTER_CROP fills the box when the width was capped.
     */
    private void adjustWidth(int bmWidth, int bmHeight) {
        if (bmWidth != 0 && bmHeight != 0) {
            ViewGroup.LayoutParams params = getLayoutParams();
            int height = params.height;
            params.width = (int) Math.min(bmWidth * height / bmHeight, 1.5 * height);
            setLayoutParams(params);
            setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }
}
