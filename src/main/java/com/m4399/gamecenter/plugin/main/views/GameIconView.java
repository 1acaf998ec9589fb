/*
 * A rounded-corner game icon that stretches its image to fill the view and shows a default icon
 * until another image is set.
 */
package com.m4399.gamecenter.plugin.main.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.m4399.gamecenter.plugin.main.R;
import com.m4399.support.widget.RoundImageView;

/**
 * 游戏Icon方形圆角
 *
 */
public class GameIconView extends RoundImageView {

    public GameIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupDefaults();

    }
    public GameIconView(Context context) {
        super(context);
        setupDefaults();
    }

    private void setupDefaults() {
        setScaleType(ImageView.ScaleType.FIT_XY);
        setImageResource(R.drawable.m4399_patch9_common_gameicon_default);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The corner radius follows the measured width at each draw: a 100 px wide icon gets a 20
        // px radius. Widths of 5 px or less keep whatever radius was already set.
        if (getMeasuredWidth() > 5) {
            mBorderRadius = (int) (getMeasuredWidth() / 5.0f);
        }
        super.onDraw(canvas);
    }
}
