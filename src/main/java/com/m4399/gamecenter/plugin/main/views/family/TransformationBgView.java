/*
 * Draws a background image that scrolls endlessly to the left. On layout the source image is
 * scaled to the view's height. Each frame cuts a slice starting at scrollOffset, and when the
 * image's end comes into view it adds a second slice, taken from the image's start, right after
 * it. startAnimation starts a loop in which every onDraw advances the offset by 2dp and schedules
 * another draw; stopAnimation ends the loop. All bitmaps are released on detach.
 */
package com.m4399.gamecenter.plugin.main.views.family;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.m4399.framework.utils.DensityUtils;
import com.m4399.gamecenter.plugin.main.R;

/**
 * 横向循环滚动的背景图
 */
public class TransformationBgView extends View {
    /**
     * Pixels scrolled into the scaled source; wraps back to 0 once it reaches bitmapWidth.
     */
    private int scrollOffset;
    private int scrollStep;
    /**
     * Replaced by its scaled copy on every layout. It is null if loading or scaling failed, and
     * then nothing is drawn.
     */
    private Bitmap sourceBitmap;
    private int bitmapWidth;
    /**
     * Per-frame slices, recycled at the start of the next onDraw.
     */
    private Bitmap showBitmap;
    private Bitmap showBitmap2;
    private Paint paint;
    private boolean animating;

    public TransformationBgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);
    }

    public TransformationBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(attrs);
    }

    private void initAttrs(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.transformationBgView);
        // The styleable's first attribute gives the image, with a default resource when it is
        // unset.
        int bitmapId = a.getResourceId(0, R.mipmap.m4399_png_family_create_intro_bg);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sourceBitmap = loadBitmap(getContext(), bitmapId);
        a.recycle();
        scrollStep = DensityUtils.dip2px(getContext(), 2);
    }

    @Override
    protected void onLayout(boolean flag, int left, int top, int right, int bottom) {
        super.onLayout(flag, left, top, right, bottom);
        // Scales to the current height with the aspect ratio kept, so the slices below can cut
        // getHeight rows.
        sourceBitmap = scaleBitmap(sourceBitmap, getHeight());
        if (sourceBitmap != null) {
            bitmapWidth = sourceBitmap.getWidth();
        }
    }

    public static Bitmap scaleBitmap(Bitmap origin, int ivHeight) {
        if (origin == null) {
            return null;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        float scale = (float) ivHeight / (float) height;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap newBM = null;
        try {
            newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, true);
        } catch (Error e) {
            e.printStackTrace();
        }
        return newBM;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        recycleBitmaps();
        showBitmap = getShowBitmap();
        // When the rest of the image is narrower than the view, the gap is filled from the image's
        // start. With bitmapWidth 1000, a width of 400 and an offset of 700, the first slice
        // covers 300px and the second, 100px wide, is drawn at x 300.
        if (bitmapWidth - scrollOffset < getWidth()) {
            showBitmap2 = getShowBitmap2();
            if (showBitmap2 != null) {
                canvas.drawBitmap(showBitmap2, bitmapWidth - scrollOffset, 0, paint);
            }
        }
        if (showBitmap != null) {
            canvas.drawBitmap(showBitmap, 0, 0, paint);
        }
        if (animating) {
            scrollOffset += scrollStep;
            // Invalidating from inside onDraw keeps the loop going frame by frame until animating
            // is cleared.
            postInvalidate();
        }
    }

    private Bitmap getShowBitmap() {
        Bitmap result = null;
        if (sourceBitmap == null) {
            return null;
        }
        // Wrap-around: an offset at or past the end restarts at 0.
        if (bitmapWidth - scrollOffset <= 0) {
            scrollOffset = 0;
        }
        int showWidth = bitmapWidth - scrollOffset;
        if (showWidth >= this.getWidth()) {
            showWidth = this.getWidth();
        }
        int startX = scrollOffset > bitmapWidth ? bitmapWidth : scrollOffset;
        result = Bitmap.createBitmap(sourceBitmap, startX, 0, showWidth, this.getHeight());
        return result;
    }

    private Bitmap getShowBitmap2() {
        Bitmap result;
        if (sourceBitmap == null) {
            return null;
        }
        // Width of the gap the first slice leaves, copied starting from column 1 of the source.
        int showW = getWidth() - (bitmapWidth - scrollOffset);
        result = Bitmap.createBitmap(sourceBitmap, 1, 0, showW, this.getHeight());
        return result;
    }

    private Bitmap loadBitmap(Context context, int sourceId) {
        Bitmap result = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel and has no alpha channel.
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        opts.inPurgeable = true;
        opts.inInputShareable = true;
        try {
            result = BitmapFactory.decodeStream(context.getResources().openRawResource(
                    sourceId),
                    null,
                    opts);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
        return result;
    }

    public void startAnimation() {
        animating = true;
        postInvalidate();
    }

    public void stopAnimation() {
        animating = false;
        if (showBitmap != null) {
            showBitmap.recycle();
        }
        if (showBitmap2 != null) {
            showBitmap2.recycle();
        }
    }

    public void recycle() {
        stopAnimation();
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
        }
        sourceBitmap = null;
        showBitmap = null;
        showBitmap2 = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // After this, getShowBitmap returns null and nothing more is drawn.
        recycle();
    }

    private void recycleBitmaps() {
        if (showBitmap != null) {
            showBitmap.recycle();
            showBitmap = null;
        }
        if (showBitmap2 != null) {
            showBitmap2.recycle();
            showBitmap2 = null;
        }
    }
}
