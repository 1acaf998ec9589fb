/*
 * Stacks a ClipZoomImageView, a frame image and a CropOverlayView from one layout so the user can
 * position a bitmap under a crop window. Measuring shrinks the bitmap's size to fit the offered
 * space, keeping its aspect ratio. It stores the result and hands the bitmap's rectangle to the
 * overlay, and onLayout then pins that size into the layout params. When the overlay reports it
 * has drawn, the frame image is sized around the crop circle and shown. setCropOverViewType must
 * give the same padding and type to the overlay and the image view, since both compute the inner
 * box from them.
 */
package com.m4399.gamecenter.plugin.main.views.user;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.m4399.framework.utils.BitmapUtils;
import com.m4399.framework.utils.DensityUtils;
import com.m4399.gamecenter.plugin.main.R;

public class CropImageView extends FrameLayout implements CropOverlayView.OnDrawFinishListener {

    public static final boolean DEFAULT_FIXED_ASPECT_RATIO = true;
    public static final int DEFAULT_ASPECT_RATIO_X = 1;
    public static final int DEFAULT_ASPECT_RATIO_Y = 1;

    /**
     * Shared empty rectangle given to the overlay whenever there is no bitmap.
     */
    private static final Rect emptyRect = new Rect();

    private ClipZoomImageView clipImageView;
    private ImageView userIconFrameView;
    private CropOverlayView cropOverlayView;
    private Context context;

    private int measuredWidth;
    private int measuredHeight;
    private boolean fixedAspectRatio = DEFAULT_FIXED_ASPECT_RATIO;
    private int aspectRatioX = DEFAULT_ASPECT_RATIO_X;
    private int aspectRatioY = DEFAULT_ASPECT_RATIO_Y;
    /**
     * The bitmap currently set to be cropped.
     */
    private Bitmap imageBitmap;

    /**
     * 头像框bitmap
     */
    private Bitmap iconFrameBitmap;

    private int iconFrameResId = 0;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes are read before initView so that the aspect values and the frame resource are
        // ready when the overlay is configured.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CropImageView, 0, 0);
        try {
            this.fixedAspectRatio = ta.getBoolean(0, DEFAULT_FIXED_ASPECT_RATIO);
            this.aspectRatioX = ta.getInteger(1, DEFAULT_ASPECT_RATIO_X);
            this.aspectRatioY = ta.getInteger(2, DEFAULT_ASPECT_RATIO_Y);
            this.iconFrameResId = ta.getResourceId(3, 0);
        } finally {
            ta.recycle();
        }
        this.initView(context);
    }

    public CropImageView(Context context) {
        super(context);
        this.initView(context);
    }

    @Override
    protected void onSizeChanged(int sizeW, int sizeH, int oldSizeW, int oldSizeH) {

        if (this.imageBitmap != null) {
            // On a size change, the bitmap rectangle is recomputed from the view itself instead of
            // from the stored measured size.
            Rect bitmapRect = CropOverlayView.CropRectCalculator.getBitmapRectInView(this.imageBitmap, this);
            this.cropOverlayView.setBitmapRect(bitmapRect);
        } else {
            this.cropOverlayView.setBitmapRect(emptyRect);
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        if (this.imageBitmap != null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // A zero height, as an unspecified spec can give, falls back to the bitmap's height.
            if (heightSize == 0) {
                heightSize = this.imageBitmap.getHeight();
            }

            // Image view width and height.
            int width = widthSize;
            int height = heightSize;

            // Image real scale.
            double scaleImageWidth = Double.POSITIVE_INFINITY;
            double scaleImageHeight = Double.POSITIVE_INFINITY;

            // Each ratio stays infinite unless the bitmap is larger than the space on that axis,
            // so the smaller ratio decides the shrink; a 2000x1000 bitmap in 1080x1920 gives a
            // width ratio of 0.54 and an infinite height ratio, so height = 540 and the view is
            // 1080x540.
            if (widthSize < this.imageBitmap.getWidth()) {
                scaleImageWidth = (double) widthSize / this.imageBitmap.getWidth();
            }
            if (heightSize < this.imageBitmap.getHeight()) {
                scaleImageHeight = (double) heightSize / this.imageBitmap.getHeight();
            }

            // A bitmap that fits in both directions keeps its own size.
            if (scaleImageWidth == Double.POSITIVE_INFINITY && scaleImageHeight == Double.POSITIVE_INFINITY) {
                width = this.imageBitmap.getWidth();
                height = this.imageBitmap.getHeight();
            } else if (scaleImageWidth <= scaleImageHeight) {
                height = (int) (scaleImageWidth * this.imageBitmap.getHeight());
            } else {
                width = (int) (scaleImageHeight * this.imageBitmap.getWidth());
            }

            // Calculate the max image width and height.
            width = resolveSize(widthMode, widthSize, width);
            height = resolveSize(heightMode, heightSize, height);
            this.measuredWidth = width;
            this.measuredHeight = height;

            Rect bitmapRect = CropOverlayView.CropRectCalculator.getBitmapRect(this.imageBitmap.getWidth(), this.imageBitmap.getHeight(), this.measuredWidth, this.measuredHeight);
            this.cropOverlayView.setBitmapRect(bitmapRect);
            setMeasuredDimension(this.measuredWidth, this.measuredHeight);
        } else {
            this.cropOverlayView.setBitmapRect(emptyRect);
            setMeasuredDimension(widthSize, heightSize);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Writes the measured size into the layout params so later passes from the parent keep it;
        // this requires the view to already have layout params.
        if (this.measuredWidth > 0 && this.measuredHeight > 0) {
            ViewGroup.LayoutParams params = getLayoutParams();
            params.width = this.measuredWidth;
            params.height = this.measuredHeight;
            setLayoutParams(params);
        }
    }
    /**
     * 头像剪切类型设置
     */
    public void setCropOverViewType(int overlayType) {
        // Type 2 uses no side padding; any other type leaves 40 dp on each side.
        int padding = 0;
        if (overlayType != 2) {
            padding = DensityUtils.dip2px(getContext(), 40);
        }

        if (cropOverlayView != null) {
            cropOverlayView.setOverlayViewType(overlayType);
            cropOverlayView.setHorizontalPadding(padding);
        }

        if (clipImageView != null) {
            clipImageView.setHorizontalPadding(padding);
            clipImageView.setOverlayViewType(overlayType);
        }
    }

    public void setBitmapIconFrame(Bitmap bitmap) {
        // The field is stored even when the bitmap is not usable, but only a usable one replaces
        // the frame image.
        this.iconFrameBitmap = bitmap;
        if (BitmapUtils.isAvailableBitmap(this.iconFrameBitmap)) {
            userIconFrameView.setImageBitmap(this.iconFrameBitmap);
        }
    }

    /**
     * Sets a Bitmap as the content of the CropImageView.
     *
     * @param bitmap the Bitmap to set
     */
    public void setImageBitmap(Bitmap bitmap) {
        // The overlay is reset and a layout is requested so the new bitmap's size and rectangle
        // are measured again.
        this.imageBitmap = bitmap;
        clipImageView.setImageBitmap(imageBitmap);
        if (cropOverlayView != null) {
            cropOverlayView.resetCropOverlayView();
        }
        requestLayout();
    }

    /**
     * Sets an Bitmap as the content of the CropImageView.
     *
     * @param imageResource the drawableId for the image to set
     */
    public void setImageResource(int imageResource) {
        // A resource id of 0 is ignored and the current bitmap stays.
        if (imageResource != 0) {
            setImageBitmap(BitmapFactory.decodeResource(getResources(), imageResource));
        }
    }

    public Rect getCropRect() {
        return cropOverlayView.getCropRect();
    }

    public RectF getClipImageRect() {
        return clipImageView.getMatrixRectF();
    }

    public float getClipImageHeight() {
        return clipImageView.getClipImageHeight();
    }

    /**
     * Initialize the CropImageView with the given attributes.
     *
     * @param ctx   The context of application.
     */
    private void initView(Context ctx) {
        this.context = ctx;
        final LayoutInflater inflater = LayoutInflater.from(ctx);
        View v = inflater.inflate(R.layout.m4399_view_crop_image_view, this, true);
        this.clipImageView = (ClipZoomImageView) v.findViewById(R.id.ImageView_image);
        userIconFrameView = (ImageView) v.findViewById(R.id.iv_user_icon_frame);

        // This runs before cropOverlayView is looked up, so it only touches the icon frame view.
        // With the one-argument constructor the id is 0 and nothing loads.
        if (iconFrameResId != 0) {
            this.setBitmapIconFrame(BitmapFactory.decodeResource(getResources(), iconFrameResId));
        }

        this.cropOverlayView = (CropOverlayView) v.findViewById(R.id.CropOverlayView);
        this.cropOverlayView.setInitialAttributeValues(this.fixedAspectRatio, this.aspectRatioX, this.aspectRatioY);
        this.cropOverlayView.setOnDrawCropOverlayViewFinishListener(this);
    }

    /**
     * An exact spec takes the requested size, an at-most spec takes the smaller of child and
     * request, and an unspecified spec takes the child size; for example, at-most 1920 with a
     * child of 540 gives 540.
     */
    private static int resolveSize(int mode, int request, int childSize) {
        int result = request;
        if (mode == MeasureSpec.EXACTLY) {
            result = request;
        } else {
            if (mode == MeasureSpec.AT_MOST) {
                result = Math.min(childSize, request);
            } else {
                result = childSize;
            }
        }
        return result;
    }

    @Override
    public void onDrawCropOverlayViewFinish(float width) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // The reported width is doubled as the circle diameter. UserIconView's helpers size the
        // frame from that diameter, the frame gets 18 dp of extra height, and it is centred.
        int diameter = (int) width * 2;
        int parentWidth = UserIconView.getParentWidth(diameter);
        int parentHeight = UserIconView.getParentHeight(diameter);
        int circleTopHeight = UserIconView.getCircleTopHeight((int) (width * 2) - UserIconView.getCircleBottomHeight((int) (2 * width)));
        params.width = parentWidth;
        params.height = parentHeight + circleTopHeight + DensityUtils.dip2px(context, 18);
        params.gravity = Gravity.CENTER;
        userIconFrameView.setLayoutParams(params);
        userIconFrameView.setVisibility(View.VISIBLE);
    }

    public void clear() {
        // Only bitmaps that BitmapUtils reports as available are passed to recycleBitmap; the
        // fields keep their references afterwards.
        if (BitmapUtils.isAvailableBitmap(imageBitmap)) {
            BitmapUtils.recycleBitmap(imageBitmap);
        }
        if (BitmapUtils.isAvailableBitmap(iconFrameBitmap)) {
            BitmapUtils.recycleBitmap(iconFrameBitmap);
        }
    }
}
