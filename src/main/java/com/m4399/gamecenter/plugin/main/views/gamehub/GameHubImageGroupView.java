package com.m4399.gamecenter.plugin.main.views.gamehub;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.utils.ImageProvide;

import java.util.List;

/**
 * Row of up to three equal square pictures of a post. For a video post the first picture carries
 * a play mark. With no pictures the row is hidden.
 */
public class GameHubImageGroupView extends LinearLayout {
    private static final int MAX_COUNT = 3;

    private final ImageView[] imageViews = new ImageView[MAX_COUNT];
    private final View[] cells = new View[MAX_COUNT];
    private ImageView playView;
    private final int gap;

    public GameHubImageGroupView(Context context) {
        this(context, null);
    }

    public GameHubImageGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        gap = DensityUtils.dip2px(context, 4);
        for (int i = 0; i < MAX_COUNT; i++) {
            FrameLayout cell = new FrameLayout(context);
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            if (i == 0) {
                playView = new ImageView(context);
                playView.setImageResource(R.mipmap.m4399_png_square_block_header_player);
                cell.addView(playView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }
            LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            lp.leftMargin = i == 0 ? 0 : gap;
            addView(cell, lp);
            imageViews[i] = imageView;
            cells[i] = cell;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each cell is a square a third of the row, e.g. 1000 px with 2 gaps of 12 px gives 325.
        int side = (MeasureSpec.getSize(widthMeasureSpec) - 2 * gap) / MAX_COUNT;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Math.max(side, 0), MeasureSpec.EXACTLY));
    }

    public void bindData(List<String> images, boolean isVideo) {
        int count = images == null ? 0 : Math.min(images.size(), MAX_COUNT);
        setVisibility(count == 0 ? GONE : VISIBLE);
        for (int i = 0; i < MAX_COUNT; i++) {
            if (i < count) {
                cells[i].setVisibility(VISIBLE);
                ImageProvide.with(getContext()).load(images.get(i))
                        .placeholder(R.drawable.m4399_patch9_common_image_loader_douwa_default)
                        .into(imageViews[i]);
            } else {
                // Kept INVISIBLE so the remaining cells keep a third of the row each.
                cells[i].setVisibility(INVISIBLE);
            }
        }
        playView.setVisibility(isVideo && count > 0 ? VISIBLE : GONE);
    }

    /**
     * Stops pending loads and lets go of the pictures when the row is recycled.
     */
    public void onViewRecycled() {
        for (ImageView imageView : imageViews) {
            ImageProvide.clear(imageView);
            imageView.setImageDrawable(null);
        }
    }
}
