/*
 * ImageView that clips its drawing to a rounded rectangle covering the whole view.
 */
package com.m4399.support.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片，圆角半径为 0 时按普通 ImageView 绘制
 */
public class RoundImageView extends ImageView {
    /**
     * Corner radius in pixels.
     */
    protected int mBorderRadius;
    /**
     * The path and rectangle are reused on every draw instead of being allocated in onDraw.
     */
    private Path clipPath = new Path();
    private RectF bounds = new RectF();

    public RoundImageView(Context context) {
        super(context);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBorderRadius(int borderRadius) {
        // Redraws only when the radius actually changes.
        if (mBorderRadius != borderRadius) {
            mBorderRadius = borderRadius;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBorderRadius <= 0) {
            super.onDraw(canvas);
            return;
        }
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, mBorderRadius, mBorderRadius, Path.Direction.CW);
        // Saving and restoring limits the clip to this image's drawing, so later drawing on the
        // same canvas is not clipped.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
