/*
 * Draws a dimmed layer with a hole shaped like the crop window and a white outline, then passes
 * the window's half-width to a listener. The setters only store values and invalidate. Each time
 * onDraw or getCropRect runs, updateCropRect rebuilds the window from the current size, type,
 * padding and ratio, so the window follows layout changes without extra calls. Nothing is drawn
 * until setBitmapRect supplies a non-empty rect. CropRectCalculator is a separate static helper
 * that works out where a scaled-to-fit bitmap lands, using only the sizes it is given.
 */
package com.m4399.gamecenter.plugin.main.views.user;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dims everything outside the crop window. Type 2 uses a full-width window of width / 1.6 height;
 * other types use a circle whose diameter is the width minus both horizontal paddings. The window
 * is centred vertically, matching ClipZoomImageView's window.
 */
public class CropOverlayView extends View {
    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final Rect cropRect = new Rect();
    private Rect bitmapRect = new Rect();
    private int overlayViewType;
    private int horizontalPadding;
    private boolean fixedAspectRatio = true;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    private OnDrawFinishListener drawFinishListener;
    /**
     * Starts at -1 so that the first draw with a non-negative radius always reaches the listener.
     */
    private float reportedRadius = -1;

    public CropOverlayView(Context context) {
        this(context, null);
    }

    public CropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Alpha 0x99 gives black at about 60% opacity over the picture.
        dimPaint.setColor(Color.parseColor("#99000000"));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    public void setInitialAttributeValues(boolean fixedAspectRatio, int aspectRatioX, int aspectRatioY) {
        this.fixedAspectRatio = fixedAspectRatio;
        // Clamping both values to at least 1 keeps aspectRatioX a non-zero divisor in
        // updateCropRect.
        this.aspectRatioX = Math.max(1, aspectRatioX);
        this.aspectRatioY = Math.max(1, aspectRatioY);
    }

    public void setOnDrawCropOverlayViewFinishListener(OnDrawFinishListener listener) {
        this.drawFinishListener = listener;
    }

    public void setOverlayViewType(int overlayViewType) {
        this.overlayViewType = overlayViewType;
        invalidate();
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
        invalidate();
    }

    /**
     * An empty rect means there is no bitmap; the window is then not drawn.
     */
    public void setBitmapRect(Rect bitmapRect) {
        this.bitmapRect = bitmapRect;
        invalidate();
    }

    public void resetCropOverlayView() {
        updateCropRect();
        invalidate();
    }

    public Rect getCropRect() {
        updateCropRect();
        // Returns a copy, so callers cannot move the window this view draws.
        return new Rect(cropRect);
    }

    private void updateCropRect() {
        int width = getWidth();
        int height = getHeight();
        int windowWidth = width - 2 * horizontalPadding;
        int windowHeight;
        if (overlayViewType == 2) {
            windowWidth = width;
            windowHeight = (int) (width / 1.6);
        } else {
            // Multiplying before dividing keeps precision: 1080 px wide with 40 px padding gives a
            // 1000 px window, and a 4:3 ratio makes it 1000 * 3 / 4 = 750 high. Type 2 ignores
            // padding and ratio, so a width of 1080 gives a height of 675.
            windowHeight = fixedAspectRatio ? windowWidth * aspectRatioY / aspectRatioX : windowWidth;
        }
        int left = (width - windowWidth) / 2;
        // Integer halves centre the window; a window taller than the view gets a negative top.
        int top = (height - windowHeight) / 2;
        cropRect.set(left, top, left + windowWidth, top + windowHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmapRect == null || bitmapRect.isEmpty()) {
            return;
        }
        updateCropRect();
        path.reset();
        // Under the path's default winding fill, this clockwise outer rect and the
        // counter-clockwise window added below cancel inside the window, so only the surround is
        // dimmed.
        path.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        // For type 2 this is still half the rectangle's width, and that is the value the listener
        // receives.
        float radius = cropRect.width() / 2f;
        if (overlayViewType == 2) {
            path.addRect(new RectF(cropRect), Path.Direction.CCW);
            canvas.drawPath(path, dimPaint);
            canvas.drawRect(cropRect, borderPaint);
        } else {
            // The circle's diameter is the window width, so with a ratio other than 1:1 it does
            // not fill cropRect's height.
            path.addCircle(cropRect.exactCenterX(), cropRect.exactCenterY(), radius, Path.Direction.CCW);
            canvas.drawPath(path, dimPaint);
            canvas.drawCircle(cropRect.exactCenterX(), cropRect.exactCenterY(), radius, borderPaint);
        }
        // Reported once per window size, since the listener relayouts the frame around it.
        if (drawFinishListener != null && radius != reportedRadius) {
            reportedRadius = radius;
            drawFinishListener.onDrawCropOverlayViewFinish(radius);
        }
    }

    public interface OnDrawFinishListener {
        /**
         * @param radius half the window width, in pixels
         */
        void onDrawCropOverlayViewFinish(float radius);
    }

    /**
     * Where a bitmap shown centred and scaled to fit lands inside a view.
     */
    public static class CropRectCalculator {

        public static Rect getBitmapRectInView(Bitmap bitmap, View view) {
            return getBitmapRect(bitmap.getWidth(), bitmap.getHeight(), view.getWidth(), view.getHeight());
        }

        /**
         * Example: a 2000x1000 bitmap in a 1000x1000 view gives (0, 250, 1000, 750).
         */
        public static Rect getBitmapRect(int bitmapWidth, int bitmapHeight, int viewWidth, int viewHeight) {
            // Zero or negative sizes give an empty rect, which setBitmapRect treats as no bitmap.
            if (bitmapWidth <= 0 || bitmapHeight <= 0) {
                return new Rect();
            }
            // Taking the smaller scale makes the limiting side fill the view while the other side
            // fits inside it.
            float scale = Math.min((float) viewWidth / bitmapWidth, (float) viewHeight / bitmapHeight);
            int width = Math.round(bitmapWidth * scale);
            int height = Math.round(bitmapHeight * scale);
            // Integer division puts an odd leftover pixel on the right or bottom.
            int left = (viewWidth - width) / 2;
            int top = (viewHeight - height) / 2;
            return new Rect(left, top, left + width, top + height);
        }
    }
}
