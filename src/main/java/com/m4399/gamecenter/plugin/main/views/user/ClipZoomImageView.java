/*
 * Displays an image under a crop overlay and lets the user pan it, pinch to zoom and double-tap to
 * zoom, all by editing one Matrix applied through ScaleType.MATRIX. The inner box is the view
 * minus horizontalPadding and verticalPadding on each side. initScale fits the image so it covers
 * that box, and clampTranslation keeps it from uncovering the box after each change. The first fit
 * runs from the global layout listener; later measures re-fit only when the drawable's intrinsic
 * size changes. Double-tap zooms are animated by ZoomAnimator on 16 ms posts, and the animating
 * flag ignores new double-taps until one ends.
 */
package com.m4399.gamecenter.plugin.main.views.user;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public class ClipZoomImageView extends ImageView implements View.OnTouchListener {

    /**
     * Static, so each initScale writes doubleTapScale and SCALE_MAX for every instance; with two
     * views, the last one fitted sets both.
     */
    private static float doubleTapScale = 2.0f;
    public static float SCALE_MAX = 4.0f;

    /**
     * Lowest scale that pinch and double-tap allow, equal to the fitted scale from initScale.
     */
    private float minScale = 1.0f;
    /**
     * True until the first global layout; while true, onMeasure does not call initScale.
     */
    private boolean initialLayoutPending = true;

    /**
     * Intrinsic size of the drawable last fitted; an unchanged size makes initScale return early,
     * which keeps the user's zoom and pan across re-measures.
     */
    private int drawableWidth;
    private int drawableHeight;
    private boolean animating;

    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleGestureDetector;

    private boolean dragging;
    //capture the position of last move
    private float lastFocusX;
    private float lastFocusY;
    private int lastPointerCount;
    //distinguish the click and drag, if the drag distance is greater than touchSlop,
    //then it means that the user is dragging
    private int touchSlop;

    //the padding of image view and photo edges
    private int horizontalPadding;
    private int verticalPadding;
    /**
     * Type 2 makes the inner box height the view width divided by 1.6; any other value makes the
     * inner box a square.
     */
    private int overlayViewType;

    private final float[] matrixValues = new float[9];
    private Matrix imageMatrix = new Matrix();

    public ClipZoomImageView(Context context) {
        this(context, null);
    }

    public ClipZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context, gestureListener);
        scaleGestureDetector = new ScaleGestureDetector(context, scaleListener);
        setOnTouchListener(this);
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Maps the drawable's intrinsic bounds through imageMatrix, giving the image's on-screen
     * rectangle in view coordinates; without a drawable it returns an empty rect.
     */
    public RectF getMatrixRectF() {
        Matrix m = imageMatrix;
        RectF rect = new RectF();
        Drawable d = getDrawable();
        if (d != null) {
            rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            m.mapRect(rect);
        }
        return rect;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // An event the gesture detector consumes, such as a double-tap, stops here so it does not
        // also pan.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }

        scaleGestureDetector.onTouchEvent(event);

        //calculate focus point
        int pointerCount = event.getPointerCount();
        float focusX = 0;
        float focusY = 0;
        // The focus is the mean of all pointer positions, so during a pinch the image also pans
        // with the movement of the midpoint.
        for (int i = 0; i < pointerCount; i++) {
            focusX += event.getX(i);
            focusY += event.getY(i);
        }
        focusX = focusX / pointerCount;
        focusY = focusY / pointerCount;

        //when pointer count has changed,reset
        if (pointerCount != lastPointerCount) {
            dragging = false;
            lastFocusX = focusX;
            lastFocusY = focusY;
        }
        lastPointerCount = pointerCount;

        RectF rect;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = focusX - lastFocusX;
                float dy = focusY - lastFocusY;
                if (!dragging) {
                    dragging = exceedsTouchSlop(dx, dy);
                }
                if (dragging && getDrawable() != null) {
                    rect = getMatrixRectF();
                    // An image no wider than the inner box cannot move sideways, and one no taller
                    // cannot move vertically.
                    if (rect.width() <= getWidth() - horizontalPadding * 2) {
                        dx = 0;
                    }
                    if (rect.height() <= getHeight() - verticalPadding * 2) {
                        dy = 0;
                    }

                    imageMatrix.postTranslate(dx, dy);
                    // The move is clamped before it is applied, so the image never pulls away from
                    // the inner box edges on screen.
                    clampTranslation();
                    setImageMatrix(imageMatrix);
                }
                lastFocusX = focusX;
                lastFocusY = focusY;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Resetting the count makes the next gesture re-anchor its focus on its first
                // event.
                lastPointerCount = 0;
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With no width yet, measuring is retried one frame later with the same specs through
        // DelayedMeasure.
        if (getWidth() == 0) {
            postDelayed(new DelayedMeasure(widthMeasureSpec, heightMeasureSpec), 16);
        }
        if (getDrawable() != null && getWidth() != 0 && !initialLayoutPending) {
            initScale();
        }
    }

    private void initScale() {
        Drawable d = getDrawable();
        // Returns without change when there is no drawable or its size equals the one already
        // fitted.
        if (d == null ||
                (drawableWidth == d.getIntrinsicWidth() && drawableHeight == d.getIntrinsicHeight())) {
            return;
        }

        drawableWidth = d.getIntrinsicWidth();
        drawableHeight = d.getIntrinsicHeight();
        int imageWidth = getWidth();
        int imageHeight = getHeight();
        // Example for a type other than 2, in a 1080x1920 view with horizontalPadding 120:
        // verticalPadding = (1920 - 840) / 2 = 540, giving an 840x840 inner box.
        if (overlayViewType == 2) {
            verticalPadding = (getHeight() - (int) (imageWidth / 1.6)) / 2;
        } else {
            verticalPadding = (imageHeight - (imageWidth - 2 * horizontalPadding)) / 2;
        }
        int imgOriginalWidth = d.getIntrinsicWidth();
        int imgOriginalHeight = d.getIntrinsicHeight();
        int innerMaxWidth = imageWidth - horizontalPadding * 2;
        int innerMaxHeight = imageHeight - verticalPadding * 2;
        float scale = 1.0F;
        // The four branches pick a scale at which the image covers the inner box; a 600x800 image
        // in an 840x840 box gets scale = max(840/600, 840/800) = 1.4, becoming 840x1120.
        if (imgOriginalWidth < innerMaxWidth && imgOriginalHeight >= innerMaxHeight) {
            scale = (1.0F * imageWidth - 2 * horizontalPadding) / imgOriginalWidth;
        }
        if (imgOriginalWidth < innerMaxWidth && imgOriginalHeight < innerMaxHeight) {
            scale = Math.max((1.0F * imageWidth - 2 * horizontalPadding) / imgOriginalWidth,
                    (1.0F * imageHeight - 2 * verticalPadding) / imgOriginalHeight);
        }
        if (imgOriginalWidth >= innerMaxWidth && imgOriginalHeight >= innerMaxHeight) {
            scale = Math.max((1.0F * imageWidth - 2 * horizontalPadding) / imgOriginalWidth,
                    (1.0F * imageHeight - 2 * verticalPadding) / imgOriginalHeight);
        }
        if (imgOriginalWidth >= innerMaxWidth && imgOriginalHeight < innerMaxHeight) {
            scale = (1.0F * imageHeight - 2 * verticalPadding) / imgOriginalHeight;
        }
        // The fitted scale becomes the minimum, with double-tap going to twice and pinch to four
        // times that scale.
        minScale = scale;
        doubleTapScale = scale * 2f;
        SCALE_MAX = scale * 4f;
        imageMatrix = new Matrix();
        // Centres the image with integer division, then scales about the view centre so it stays
        // centred.
        imageMatrix.postTranslate((imageWidth - imgOriginalWidth) / 2, (imageHeight - imgOriginalHeight) / 2);
        imageMatrix.postScale(scale, scale, imageWidth / 2, imageHeight / 2);
        setImageMatrix(imageMatrix);
    }

    /**
     * Reads only the x scale; every scale applied in this class is uniform, so it also equals the
     * y scale.
     */
    public final float getScale() {
        imageMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    public float getClipImageHeight() {
        return getDrawable() != null ? getDrawable().getIntrinsicHeight() * getScale() : 0;
    }

    private void clampTranslation() {
        float deltaX = 0;
        float deltaY = 0;
        double matrixWidth;
        double matrixHeight;
        final RectF rect = getMatrixRectF();

        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // The 0.01 margin keeps a side that matches the inner box exactly, apart from float
        // rounding, counted as filling it.
        matrixWidth = rect.width() + 0.01;
        matrixHeight = rect.height() + 0.01;
        // Only a side at least as large as the inner box is clamped: a left edge inside the box is
        // pulled back to horizontalPadding, and a right edge inside it is pushed out to viewWidth
        // - horizontalPadding. For example, a left edge at 150 with padding 120 gives deltaX =
        // -30.
        if (matrixWidth >= viewWidth - 2 * horizontalPadding) {
            if (rect.left > horizontalPadding) {
                deltaX = -rect.left + horizontalPadding;
            }
            if (rect.right < viewWidth - horizontalPadding) {
                deltaX = viewWidth - horizontalPadding - rect.right;
            }
        }

        if (matrixHeight >= viewHeight - 2 * verticalPadding) {
            if (rect.top > verticalPadding) {
                deltaY = -rect.top + verticalPadding;
            }
            if (rect.bottom < viewHeight - verticalPadding) {
                deltaY = viewHeight - verticalPadding - rect.bottom;
            }
        }
        imageMatrix.postTranslate(deltaX, deltaY);
    }

    private boolean exceedsTouchSlop(float dx, float dy) {
        return Math.sqrt(dx * dx + dy * dy) >= touchSlop;
    }

    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            if (animating) {
                return true;
            }
            float x = e.getX();
            float y = e.getY();
            // Below doubleTapScale the tap zooms in to it about the tap point; at or above it, the
            // tap zooms back out to minScale.
            if (getScale() < doubleTapScale) {
                postDelayed(new ZoomAnimator(doubleTapScale, x, y), 16);
                animating = true;
            } else {
                postDelayed(new ZoomAnimator(minScale, x, y), 16);
                animating = true;
            }
            return true;
        }
    };

    private class ZoomAnimator implements Runnable {

        private float targetScale;
        private float factor;
        private float focusX;
        private float focusY;

        public ZoomAnimator(float targetScale, float focusX, float focusY) {
            this.targetScale = targetScale;
            this.focusX = focusX;
            this.focusY = focusY;
            // The direction is fixed when the animator is created: each frame makes the image 7%
            // larger or smaller.
            if (getScale() < targetScale) {
                factor = 1.07f;
            } else {
                factor = 0.93f;
            }
        }

        @Override
        public void run() {
            imageMatrix.postScale(factor, factor, focusX, focusY);
            clampTranslation();
            setImageMatrix(imageMatrix);
            float currentScale = getScale();
            // Keeps stepping until the scale passes the target, then divides the overshoot out;
            // from 1.4 to 2.8, eleven steps reach about 2.95, and delta = 2.8 / 2.95 lands exactly
            // on 2.8.
            if ((factor > 1f && currentScale < targetScale) || (factor < 1f && targetScale < currentScale)) {
                postDelayed(this, 16);
            } else {
                float delta = targetScale / currentScale;
                imageMatrix.postScale(delta, delta, focusX, focusY);
                clampTranslation();
                setImageMatrix(imageMatrix);
                animating = false;
            }
        }
    }

    private ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scale = getScale();
            float scaleFactor = detector.getScaleFactor();
            if (getDrawable() != null) {
                // Only a zoom-in below SCALE_MAX or a zoom-out above minScale is applied, and the
                // factor is trimmed so the result stays in that range; at scale 5.0 with SCALE_MAX
                // 5.6, a factor of 1.2 becomes 1.12.
                if ((scale < SCALE_MAX && scaleFactor > 1.0f) || (scale > minScale && scaleFactor < 1.0f)) {
                    if (scaleFactor * scale < minScale) {
                        scaleFactor = minScale / scale;
                    }

                    if (scaleFactor * scale > SCALE_MAX) {
                        scaleFactor = SCALE_MAX / scale;
                    }
                    imageMatrix.postScale(scaleFactor, scaleFactor,
                            detector.getFocusX(), detector.getFocusY());
                    clampTranslation();
                    setImageMatrix(imageMatrix);
                }
            }
            return true;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

        }
    };

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (initialLayoutPending) {
                // Removes itself so this first fit runs once; after that, onMeasure handles
                // re-fitting.
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                initScale();
                initialLayoutPending = false;
                //for DelayedMeasure
                setVisibility(View.INVISIBLE);
            }
        }
    };

    public class DelayedMeasure implements Runnable {
        private int widthSpec;
        private int heightSpec;
        public DelayedMeasure(int widthSpec, int heightSpec) {
            this.widthSpec = widthSpec;
            this.heightSpec = heightSpec;
        }
        @Override
        public void run() {
            setVisibility(View.VISIBLE);
            // Makes the view visible again before re-running onMeasure, which posts another retry
            // while the width is still 0.
            onMeasure(widthSpec, heightSpec);
        }
    }

    /**
     * initScale and the pan clamps read this padding; a change after the first fit affects
     * clamping but not minScale until the drawable size changes.
     */
    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }

    public void setOverlayViewType(int overlayViewType) {
        this.overlayViewType = overlayViewType;
    }
}
